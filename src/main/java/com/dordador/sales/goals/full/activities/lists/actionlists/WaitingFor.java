/*
 * Lists delegated actions that are waiting on someone else. onCreate adds four Contact count
 * subqueries to the inherited query fields. afterBindItemView reads those counts and the action
 * status to choose a contact-state icon. Items added from this list carry a delegated flag.
 */
package com.dordador.sales.goals.full.activities.lists.actionlists;

import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.database.Requests;
import com.dordador.sales.goals.full.database.SQLHelper;
import com.dordador.sales.goals.full.managers.VisualHelpManager;

import java.util.ArrayList;

public class WaitingFor extends FilteredActionList {

	@Override
	protected void onCreate() {
		super.onCreate();
		mTitle = R.string.waiting_for; 
		mBaseUri = Consts.WAITING_FOR_URI;
		mEditUri = Consts.ACTIONS_URI;
		mSortOrder = "e3.name asc,e2.name asc,t.deadlineDate asc";
		mListEmptyMsg =  R.string.no_delegated_actions;
		mRefreshInListUri = Consts.REFRESH_WAITING_FOR_LIST_URI;
		mViewOptions = false;
		mFilterRequest = Requests.RQ_WAITING_FOR;

		// The inherited field array is copied into a list so the count columns can be appended.
		ArrayList<String> list = new ArrayList<String>();
		for (int i=0; i<mQueryFields.length; i++) {
			list.add(mQueryFields[i]);
		}
        // The four counts land right after the inherited fields. afterBindItemView reads them at
        // indices 17 to 20 (nctd, ctd, cnd, cc). That holds only while the inherited list has
        // exactly 17 entries.
        list.add("("+SQLHelper.selectFromWhere("count(*)", "Contact", "Contact.actionId=a._id and contactStatus=0")+")nctd"); //not contacded
        list.add("("+SQLHelper.selectFromWhere("count(*)", "Contact", "Contact.actionId=a._id and contactStatus=1")+")ctd"); //contacted
        list.add("("+SQLHelper.selectFromWhere("count(*)", "Contact", "Contact.actionId=a._id and contactStatus=2")+")cnd"); //needs contacding
        list.add("("+SQLHelper.selectFromWhere("count(*)", "Contact", "Contact.actionId=a._id")+")cc");//contact count
		mQueryFields = list.toArray(new String[list.size()]);
		mContactStateVisible = true;
	}
	
	@Override
	protected void afterCreate() {
		super.afterCreate();
		setHeader(R.drawable.waitingfor_32_mp, R.string.waiting_for);
		ImageButton helpBtn = (ImageButton) findViewById(R.id.list_help);
		if (helpBtn != null) {
			VisualHelpManager.getInstance().registerView(helpBtn, new int[] {}, new int[] { R.layout.help_waiting_for });
		}
	}

	@Override
	protected void afterBindItemView(View view, Cursor cursor) {
		super.afterBindItemView(view, cursor);
		ImageView contactStateIV = (ImageView) view.findViewById(R.id.action_list_item_icon_contact_state);
		// Arguments are the status from column 5, then the counts cc (20), nctd (17), ctd (18) and
		// cnd (19), in the order the method declares them.
		int id = getContactStateIconId(mCursor.getInt(5), mCursor.getInt(20), mCursor.getInt(17), mCursor.getInt(18), mCursor.getInt(19));
		contactStateIV.setImageResource(id);
	}
	
    /**
     * Only delegated actions get an icon, with needs-contacting winning over contacted and both
     * over having no contacts at all. Example: nctd 2, ctd 0, cnd 0, cc 2 matches no branch and
     * keeps empty_16. notContactedCount is only logged.
     */
    public int getContactStateIconId(int status, int contactCount, int notContactedCount, int contactedCount, int needsContactingCount) {
    	int result = R.drawable.empty_16;
    	Log.v("goals", "notContactedCount = " + notContactedCount + ", contactedCount = " + contactedCount + ", needsContactCount = " + needsContactingCount);
		if (status == Consts.ACTION_STATUS_DELEGATED) {
			if (needsContactingCount > 0) {
				result = R.drawable.msg_htb_sent_16_mp_no_bg;
			} else if (contactedCount > 0) {
				result = R.drawable.msg_16_nbg_mp;
			} else if (contactCount == 0) {
				result = R.drawable.msg_no_contact_16_no_bg;
			}
		}
		return result;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_HELP:
			showHelpWindow(R.drawable.waitingfor_32_mp, R.string.app_name, R.string.dashboard_button_waiting_for, "help_dashboard_waiting_for");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPrepareAddItemIntent(Intent addItemIntent) {
		super.onPrepareAddItemIntent(addItemIntent);
		// Marks the new action as delegated, so it is created for this list.
		addItemIntent.putExtra("delegated", true);
	}
}
