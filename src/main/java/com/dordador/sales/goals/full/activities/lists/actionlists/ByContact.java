/*
 * Lists the actions linked to one contact, whose id is the last path segment of the intent data
 * URI that also serves as the query URI. The filtered base list does the querying and binding;
 * this class sets title, empty message and refresh URI for that contact, disables focus changes
 * and passes the contact id to the add-item intent. The header shows the contact's name, read from
 * the platform contacts provider.
 */
package com.dordador.sales.goals.full.activities.lists.actionlists;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.activities.adapters.ContactAdapter;
import com.dordador.sales.goals.full.managers.VisualHelpManager;

public class ByContact extends FilteredActionList
{

    protected int mContactId;
    
    @Override
    protected void onCreate()
    {
        super.onCreate();
        mListLayout = R.layout.action_list_header;
        mTitle = R.string.by_contact;
        mBaseUri = getIntent().getData();
        mEditUri = Consts.ACTIONS_URI;
        // Integer.valueOf throws NumberFormatException if the last segment is not a number.
        mContactId = Integer.valueOf(getIntent().getData().getLastPathSegment());
        mSortOrder = ORDER_BY_DEADLINE_DATE;
        mListEmptyMsg = R.string.no_actions_assigned_to_contact;
        mFocusBtnDisabled = true;
        mFiltering = true;
    }

    @Override
    protected void afterCreate()
    {
    	super.afterCreate();
        updateTitle();
        
        ImageButton helpBtn = (ImageButton) findViewById(R.id.list_help);
        if (helpBtn != null)
        	VisualHelpManager.getInstance().registerView(helpBtn, new int[]{}, new int[]{ R.layout.help_by_context });            
    }

    @Override
    protected Uri getRefreshInListUri()
    {
    	// Refreshes are scoped to this contact by appending its id.
    	return ContentUris.withAppendedId(Consts.REFRESH_BY_CONTACT_URI, mContactId);
    }
    
    public void updateTitle()
    {
    	Cursor c;
    	// Newer platforms query the contacts content URI for display_name, older ones the legacy
    	// People table; in both the name is column 0.
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT)
    		c = getContentResolver().query(ContentUris.withAppendedId(ContactAdapter.ContactsContract_Contacts_CONTENT_URI, mContactId), new String[]{ "display_name" }, null, null, null);             
    	else
    		c = getContentResolver().query(ContentUris.withAppendedId(Contacts.People.CONTENT_URI, mContactId), new String[]{ Contacts.People.NAME, Contacts.People.NUMBER }, null, null, null);    
    	c.moveToFirst();
    	((ImageView)findViewById(R.id.action_list_left_image_view)).setVisibility(View.GONE);
    	((TextView)findViewById(R.id.action_list_left_text_view)).setText(c.getString(0));
    	c.close();
    }

    @Override
    protected void onPrepareAddItemIntent(Intent addItemIntent)
    {
        // New actions started from this list carry the contact id as an extra.
        addItemIntent.putExtra("contactId", mContactId);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean done = true;
        switch (item.getItemId())
        {
            case MENU_HELP:
                // Help reuses the by-context texts and icon.
                showHelpWindow(R.drawable.context_32_mp, R.string.app_name, R.string.by_context, "help_dashboard_by_context");
                break;
            default:
                done = super.onOptionsItemSelected(item);
                break;
        }
        return done;
    }
}
