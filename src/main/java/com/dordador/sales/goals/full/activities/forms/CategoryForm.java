/*
 * Edit form for a project category's name, icon and active/inactive status, built on SimpleForm.
 * onCreate sets the URIs, query columns and messages the base form relies on, and it creates the
 * Icons lookup that updateIcon draws from. onUpdateControls fills the controls from the record
 * cursor, or from defaults in insert mode. onGetFieldValues writes the controls back into
 * ContentValues and sets the required-fields flag. The icon button starts an icon list activity
 * whose chosen id comes back as the result code, and the Icons object is closed in onDestroy.
 */
package com.dordador.sales.goals.full.activities.forms;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.activities.base.SimpleForm;
import com.dordador.sales.goals.full.components.RadioBtnController;
import com.dordador.sales.goals.full.providers.Icons;

public class CategoryForm extends SimpleForm
{	
    protected EditText mCategoryName;
    protected ImageButton mCategoryIcon;
    
    private int mIconId;
    private Icons mIcons;
    private RadioButton mStatusActive;
    private RadioButton mStatusInactive;
    
    @Override
    protected int getFormLayout()
    {
        return R.layout.category_form;
    }
    
    @Override
    protected void afterPrepare()
    {
        mCategoryName = (EditText)findViewById(R.id.category_form_edit_text_name);
        mCategoryIcon = (ImageButton)findViewById(R.id.category_form_image_button_icon);
        mStatusActive =
        	(RadioButton)findViewById(R.id.category_form_radio_button_active);
        mStatusInactive =
        	(RadioButton)findViewById(R.id.category_form_radio_button_inactive);
        RadioBtnController rc = new RadioBtnController();
        rc.addRadioButton(mStatusActive);
        rc.addRadioButton(mStatusInactive);
    }
    
    @Override
    protected void onCreate()
    {
        mGetRecordIdUri = Consts.ACTIONS_GETID_URI;
        mInsertRecordUri = Consts.PROJECT_CATS_URI;
        // Column order matters: onUpdateControls reads the name at index 1, the icon at 2 and the
        // status at 3.
        mQueryFields = new String[]{"pc._id", "e.name", "pc.iconId", "pc.status"};
        mItemName = "project category";
        // Created here because updateIcon uses it as soon as the controls are updated; it is
        // released in onDestroy.
        mIcons = new Icons(getContentResolver(), getResources());
        mChildExistsMsg = R.string.cannot_delete_category;
        mCheckIfChildExistsUri = Consts.PROJECTS_OF_CATEGORY_URI;
        mRequiredFieldsMsgId = R.string.category_required_fields;
        prepareControls();
    }
    
    @Override
    protected void onGetFieldValues(ContentValues values)
    {
        if(!mInsertMode)
        {
            // Only edits carry _id; insert mode sends no id.
            values.put("_id", Integer.valueOf(mRecordId));
        }
        values.put("name", mCategoryName.getText().toString());
        values.put("iconId", Integer.valueOf(mIconId));
        if(mStatusActive.isChecked())
        {
        	values.put("status", Integer.valueOf(Consts.PROJECT_CAT_STATUS_ACTIVE));
        } else {
            values.put("status", Integer.valueOf(Consts.PROJECT_CAT_STATUS_INACTIVE));
        }
        mRequiredFieldsOk = true;
        // Only the name is required: an empty name clears the flag. The icon and status always
        // have a value.
        if(mCategoryName.getText().toString().length() <= 0) mRequiredFieldsOk = false;
    }
    
    @Override
    protected void onUpdateControls()
    {
        if(!mInsertMode)
        {
        	mCategoryName.setTextKeepState(mCursor.getString(1));
        	mIconId = mCursor.getInt(2);
        	if(mCursor.getInt(3) == Consts.PROJECT_CAT_STATUS_ACTIVE)
        	{
        		mStatusActive.setChecked(true);
        	} else {
        		mStatusInactive.setChecked(true);
        	}
        }
        else
        {
        	// New categories start with the default icon and active status.
        	mIconId = Consts.DEFAULT_CATEGORY_ICON;
        	mStatusActive.setChecked(true);
        }
        updateIcon();
    }
    
    @Override
    protected void prepareControls()
    {
        super.prepareControls();
        
        mCategoryIcon = (ImageButton)findViewById(R.id.category_form_image_button_icon);
        mCategoryIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent("android.intent.action.ecx.ICON_LIST");
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(i, 1);
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1)
        {
            // The icon list returns the chosen icon id as result code
            if(resultCode > 0)
            {
                // This is reached only for positive codes, so RESULT_CANCELED (0) and RESULT_OK
                // (-1) both leave the current icon unchanged.
                mIconId = resultCode;
                updateIcon();
            }
        }
    }
    
    protected void updateIcon()
    {
        // Positions Icons on the chosen id before reading its 32-pixel drawable for the button.
        mIcons.moveTo(mIconId);
        mCategoryIcon.setImageDrawable(mIcons.getDrawable32());
    }
    
    @Override
    protected void onDestroy()
    {
        // Released before super.onDestroy so that the Icons lookup does not outlive the form.
        mIcons.close();
        super.onDestroy();
    }
}
