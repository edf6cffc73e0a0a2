/*
 * An Android activity that creates or edits one project record. onCreate sets the query columns,
 * insert URI and required-field message, then builds the controls. The overridden hooks
 * onUpdateControls and onGetFieldValues move data between a cursor row and the widgets. The four
 * date buttons share one picker flow: selectDate records the clicked button in mDateBtn, and
 * onDateSet writes the chosen date back into it. Button text, converted through ECLDate, is
 * therefore the stored date state. The five status radio buttons share one RadioBtnController,
 * whose listener decides which date buttons are enabled.
 */
package com.dordador.sales.goals.full.activities.forms;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dordador.sales.goals.full.AppPreferences;
import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.activities.base.SimpleForm;
import com.dordador.sales.goals.full.components.RadioBtnController;
import com.dordador.sales.goals.full.dialogs.DatePickerDialog3;
import com.dordador.sales.goals.full.managers.HelpManager;
import com.dordador.sales.goals.full.managers.HelpRecord;
import com.dordador.sales.goals.full.providers.ProjectCategories;
import com.dordador.sales.goals.full.types.ECLDate;

public class ProjectForm extends SimpleForm implements RadioBtnController.OnRadioBtnCheckedListener, DatePickerDialog3.OnDateSetListener3 {
	
	protected AppPreferences mPrefs;
	protected EditText mProjectName;
	protected EditText mOutcome;
	protected ProjectCategories mPrCats;
	/**
	 * Current category id: the inbox id in insert mode, the cursor value when editing, or a
	 * positive result code from the category picker.
	 */
	protected int mProjectCategoryId;
	protected RadioButton mProjectActive;
	protected RadioButton mProjectInactive;
	protected RadioButton mProjectInactiveUntil;
	protected RadioButton mProjectFinished;
	protected RadioButton mProjectDropped;
	protected Button mProjectCategory;
	protected Button mInactiveDateBtn;
	protected Button mDeadlineDateBtn;
	protected Button mEndDateBtn;
	protected Button mNextReviewDateBtn;
	/**
	 * Button whose date picker is open; onDateSet writes into it, so selectDate must set it before
	 * showing the dialog.
	 */
	protected Button mDateBtn;
	protected RadioBtnController mRadioGroup;

	@Override
	protected void onCreate() {
		
		mGetRecordIdUri= Consts.ACTIONS_GETID_URI;
		mInsertRecordUri= Consts.PROJECTS_URI;
		// Column order matters: onUpdateControls reads name at 1, category at 2, the three dates
		// at 3 to 5, status at 6, outcome at 7 and next review at 8.
		mQueryFields=new String[] {"p._id", "e.name", "p.projectCatId", "p.inactiveBeforeDate",
				"p.deadlineDate", "p.complDate", "p.status", "p.outcome", "p.nextReviewDate" };
		mItemName="project";
		mPrCats= new ProjectCategories(getContentResolver(), getResources());
		mRequiredFieldsMsgId=R.string.project_required_fields;
		
		mPrefs = new AppPreferences(this);
		
		prepareControls();
	}

	@Override 
	protected void afterPrepare(){
		// finish() does not return from this method, so the view lookups below still run for a
		// missing record.
		if (!mInsertMode && mCursor.getCount()==0) {
			Toast.makeText(this, R.string.project_not_found, Toast.LENGTH_LONG).show();
			finish();
		}
		mProjectName = (EditText) findViewById(R.id.project_full_name_edit_text);
		mOutcome = (EditText) findViewById(R.id.project_form_goal_edit);
		// Starts with links not clickable, matching the unchecked links menu item and its
		// not-clickable icon.
		mOutcome.setLinksClickable(false);
	}
	
	@Override
	protected int getFormLayout(){
		return R.layout.project_form_long;
	}
	
	@Override
	protected void onGetFieldValues(ContentValues values) {
		if (!mInsertMode) {
			values.put("_id", mRecordId);
		}
		
		// The only required field is a non-empty name; a name of two spaces has length 2 and
		// passes.
		mRequiredFieldsOk=mProjectName.getText().toString().length() > 0;
		
		// With no name, values holds at most _id, and mRequiredFieldsOk stays false for the
		// inherited save logic.
		if (mRequiredFieldsOk){
			values.put("name", mProjectName.getText().toString());
			values.put("projectCatId", mProjectCategoryId);
			// Dates are read back from the button text, so whatever the buttons show is what gets
			// saved.
			values.put("inactiveBeforeDate", ECLDate.extToInt(mInactiveDateBtn.getText().toString()));
			values.put("deadlineDate", ECLDate.extToInt(mDeadlineDateBtn.getText().toString()));
			values.put("complDate", ECLDate.extToInt(mEndDateBtn.getText().toString()));
			values.put("status", getStatus());
			values.put("outcome", mOutcome.getText().toString());			
			values.put("nextReviewDate", ECLDate.extToInt(mNextReviewDateBtn.getText().toString()));
		}
	}
	
	@Override
	protected void onUpdateControls() {
		
		if (!mInsertMode) {
			mProjectName.setTextKeepState(mCursor.getString(1));
		}
		if (mInsertMode) {
			// New projects start in the inbox category.
			mProjectCategoryId = Consts.INBOX_CATEGORY_ID;
		} else {
			mProjectCategoryId = mCursor.getInt(2);
		}
		updatePrCatBtn();

		if (!mInsertMode) {
			mInactiveDateBtn.setText(ECLDate.intToExt(mCursor.getString(3), true));
			mDeadlineDateBtn.setText(ECLDate.intToExt(mCursor.getString(4)));
			mEndDateBtn.setText(ECLDate.intToExt(mCursor.getString(5)));
			mNextReviewDateBtn.setText(ECLDate.intToExt(mCursor.getString(8)));
		} else {
			mInactiveDateBtn.setText(ECLDate.EXT_NONE);
			mDeadlineDateBtn.setText(ECLDate.EXT_NONE);
			mEndDateBtn.setText(ECLDate.EXT_NONE);
			mNextReviewDateBtn.setText(ECLDate.EXT_NONE);
		}
		
		if (mInsertMode) {
			mProjectActive.setChecked(true);
		} else {
			// getStatusRadioBtn returns null for a code outside the five statuses, and then no
			// button is checked here.
			RadioButton radioBtn= getStatusRadioBtn(mCursor.getInt(6));
			if (radioBtn!=null) {
				radioBtn.setChecked(true);
			}
		}
		
		if (!mInsertMode && mCursor.getString(7)!=null) {
			mOutcome.setTextKeepState(mCursor.getString(7));
		}
		
		// Only the presence of the extra is checked, not its value. This runs after the active
		// default above, so it overrides it with inactive-until and the someday date.
		if (mInsertMode && getIntent().hasExtra("someday")) {
			mProjectInactiveUntil.setChecked(true);
			mInactiveDateBtn.setText(ECLDate.EXT_SOMEDAY);
		}
		
		// Called directly so the enabled state of the date buttons matches the status just loaded.
		onRadioBtnChecked(mRadioGroup, mRadioGroup.getChecked());		
	}

	@Override
	protected void prepareControls() {
		super.prepareControls();
		mProjectActive = (RadioButton) findViewById(R.id.project_form_active_radio);
		mProjectInactive = (RadioButton) findViewById(R.id.project_form_inactive_radio); 
		mProjectInactiveUntil = (RadioButton) findViewById(R.id.project_form_inactiveuntil_radio);
		mProjectFinished = (RadioButton) findViewById(R.id.project_form_finished_radio);
		mProjectDropped = (RadioButton) findViewById(R.id.project_form_dropped_radio);

		mRadioGroup= new RadioBtnController();
		mRadioGroup.addRadioButton(mProjectActive);
		mRadioGroup.addRadioButton(mProjectInactive);
		mRadioGroup.addRadioButton(mProjectInactiveUntil);
		mRadioGroup.addRadioButton(mProjectFinished);
		mRadioGroup.addRadioButton(mProjectDropped);
		mRadioGroup.setOnRadioBtnCheckedListener(this);
		
		mProjectCategory = (Button) findViewById(R.id.project_form_category_button);
		mProjectCategory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current category id is appended to the URI; the picker reports its choice
				// through the result code.
				startActivityForResult(
						new Intent(Intent.ACTION_PICK,ContentUris.withAppendedId(
								Consts.PROJECT_CATS_URI, mProjectCategoryId)), 1);				
			}
		});

		mInactiveDateBtn = (Button) findViewById(R.id.project_form_inactive_until_button);
		mInactiveDateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDate(mInactiveDateBtn);
			}
		});
		
		mDeadlineDateBtn = (Button) findViewById(R.id.project_form_deadline_button);
		mDeadlineDateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDate(mDeadlineDateBtn);
			}
		});
		
		mEndDateBtn = (Button) findViewById(R.id.project_form_end_button);
		mEndDateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDate(mEndDateBtn);
			}
		});
		
		mNextReviewDateBtn = (Button) findViewById(R.id.project_form_next_review_date_button);
		mNextReviewDateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDate(mNextReviewDateBtn);
			}
		});
					
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// A positive result code is taken as the new category id. RESULT_CANCELED (0) and
		// RESULT_OK (-1) are not positive, so they leave the category unchanged.
		if (resultCode>0) {
			mProjectCategoryId=resultCode;
			// Refreshed before moveTo so that a category added in the picker can be found.
			mPrCats.refresh();
			updatePrCatBtn();
		}
		if (mInsertMode) {
			setNewRecordId();
		}
	}
	
	protected void updatePrCatBtn() {
		mPrCats.moveTo(mProjectCategoryId);
		mProjectCategory.setCompoundDrawables(mPrCats.getDrawable32(),null,null,null);
		
		String projectCatName= mPrCats.getName();
		if (mProjectCategoryId==Consts.INBOX_CATEGORY_ID) { // default category: strip the enclosing characters
			// Drops the first and last character, so a 7-character name shows its 5 inner
			// characters; the name needs at least two characters.
			projectCatName= projectCatName.substring(1, projectCatName.length()-1);
		}
		
		mProjectCategory.setText(projectCatName);
	}	
	
	protected void selectDate(Button btn) {
		mDateBtn=btn;
		// The picker opens at the date currently shown on the button.
		ECLDate date=ECLDate.parseExt(btn.getText().toString());
		boolean somedayWithoutMaybe=false;
		if (btn.getId()==R.id.project_form_inactive_until_button) {
			somedayWithoutMaybe=true;
		}
		boolean withoutDateAllowed=true;
		// Only the inactive-until button allows choosing no date and uses the someday option.
		if (btn.getId()==R.id.project_form_next_review_date_button || 
				 btn.getId()==R.id.project_form_deadline_button ||
				 btn.getId()==R.id.project_form_end_button) {
				withoutDateAllowed=false;
		}
		DatePickerDialog3 dp=new DatePickerDialog3(this, this, 
				date, true, withoutDateAllowed, somedayWithoutMaybe, null);
		dp.show(); 
	}
	
	@Override
	public void onDateSet(DatePicker view, ECLDate date) {
		// Written in the same external form that ECLDate.extToInt reads back when saving.
		mDateBtn.setText(date.asStringExt(true));
	}
	
	public int getStatus() {
		RadioButton radioBtn= mRadioGroup.getChecked();
		// Maps the checked button to its status code; no match, including no checked button, gives
		// PROJECT_STATUS_INVALID.
		return radioBtn==mProjectActive?Consts.PROJECT_STATUS_ACTIVE:radioBtn==mProjectInactive?Consts.PROJECT_STATUS_INACTIVE:radioBtn==mProjectInactiveUntil?Consts.PROJECT_STATUS_INACTIVE_UNTIL:
				radioBtn==mProjectFinished?Consts.PROJECT_STATUS_FINISHED:radioBtn==mProjectDropped?Consts.PROJECT_STATUS_DROPPED:Consts.PROJECT_STATUS_INVALID;
	}
	
	public RadioButton getStatusRadioBtn(int status) {
		// Inverse of getStatus for the five known codes.
		return status==Consts.PROJECT_STATUS_ACTIVE?mProjectActive:status==Consts.PROJECT_STATUS_INACTIVE?mProjectInactive:status==Consts.PROJECT_STATUS_INACTIVE_UNTIL?mProjectInactiveUntil:
				status==Consts.PROJECT_STATUS_FINISHED?mProjectFinished:status==Consts.PROJECT_STATUS_DROPPED?mProjectDropped:null;
	}
	
	@Override
	public void onRadioBtnChecked(RadioBtnController sender, RadioButton radioBtn) {
		// Only inactive-until enables the inactive date, and only finished enables the end date. A
		// disabled button keeps its text, and onGetFieldValues still saves it.
		mInactiveDateBtn.setEnabled(radioBtn==mProjectInactiveUntil);
		mEndDateBtn.setEnabled(radioBtn==mProjectFinished);
	}	
	
	protected static final int MENU_HELP= 11;
	protected static final int MENU_LINKS_CLICKABLE= 12;
	
	protected MenuItem mMenuLinksClickable;
	
	@Override
	protected void deleteRecord(){
		// Asks the provider how many actions belong to this project, keyed by the project id in
		// column 0.
		Uri uri= ContentUris.withAppendedId(Consts.COUNT_ACTIONS_OF_PROJECT_URI, mCursor.getInt(0));
		Cursor cursor= getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		// The count is read from the first column of the first row.
		int actionCount= cursor.getInt(0);
		cursor.close();
		String msg;
		if(actionCount==0) {
			msg=getText(R.string.simple_form_remove_question).toString();
			msg = String.format(msg, mItemName);
		} else {
			msg=getText(R.string.delete_project_with_actions).toString();
			// The second argument is a plural suffix: a count of 3 gives "s", a count of 1 gives
			// "".
			msg= String.format(msg, actionCount, actionCount>1?"s":"");
		}
		AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(this) 
		.setIcon(R.drawable.dialog_question) 
		.setTitle(R.string.app_name)
		.setMessage(msg)
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Deletion happens only on yes; RESULT_ITEM_DELETED lets the caller know the item
				// is gone.
				getContentResolver().delete(mUri, null, null);
				setResult(RESULT_ITEM_DELETED);
				finish();
			}
		})
		.setNegativeButton(R.string.no, null);
		alertDlgBuilder.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_HELP, 0, R.string.help)
		.setIcon(android.R.drawable.ic_menu_help);
		// Kept so the links toggle can read and flip its checked state.
		mMenuLinksClickable=menu.add(0, MENU_LINKS_CLICKABLE, 0, R.string.links_clickable)
		.setCheckable(true).setIcon(R.drawable.links_not_clickable);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean callSuper=true;
		
		switch (item.getItemId()) {
		
		case MENU_HELP:
			callSuper=false;
			HelpRecord helpRec= new HelpRecord(R.drawable.projects_32_mp, 
					getString(R.string.html_help_project_form_title1), 
					getString(R.string.html_help_project_form_title2), 
					"new_help_project_form");
			HelpManager.getInstance().showHelpWindow(this, helpRec);
			break;
			
		case MENU_LINKS_CLICKABLE:
			callSuper=false;
			// The new state is the opposite of the item's current checked state.
			boolean clickable= !mMenuLinksClickable.isChecked();
			mOutcome.setLinksClickable(clickable);
			if (clickable) {
				// In clickable mode, links respond to taps, the text turns lighter and the field
				// stops taking focus; the other branch restores arrow-key movement, black text and
				// touch focus.
				mOutcome.setMovementMethod(LinkMovementMethod.getInstance());
				mOutcome.setTextColor(getResources().getColor(R.color.color_black_40));
				mOutcome.setFocusable(false);
			} else {
				mOutcome.setMovementMethod(ArrowKeyMovementMethod.getInstance());
				mOutcome.setTextColor(getResources().getColor(R.color.color_black));
				mOutcome.setFocusableInTouchMode(true);
			}
			mMenuLinksClickable.setChecked(clickable);
			mMenuLinksClickable.setIcon(clickable?R.drawable.links_clickable:
				R.drawable.links_not_clickable);			
		}
		
		// Items not handled here, including those added by the base menu, go to the superclass.
		if (callSuper) {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
