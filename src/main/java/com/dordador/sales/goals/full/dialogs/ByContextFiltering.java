/*
 * Edits the stored ByContextFilter: an optional focus, or -1 for none; whether the focus and
 * next-actions filters are joined by AND or OR; and whether only next actions are shown. The
 * constructor loads the saved filter into the controls. Tapping the focus picture or name steps to
 * the next focus. Checkbox and radio changes keep the enabled states and the next-actions label in
 * step. OK saves to AppPreferences and then notifies the listener. Cancel discards the changes.
 */
package com.dordador.sales.goals.full.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordador.sales.goals.full.AppPreferences;
import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.components.RadioBtnController;
import com.dordador.sales.goals.full.interfaces.OnResultListener;
import com.dordador.sales.goals.full.providers.Focuses;
import com.dordador.sales.goals.full.types.ByContextFilter;

public class ByContextFiltering extends Dialog implements RadioBtnController.OnRadioBtnCheckedListener{

	protected OnResultListener mOnResultListener;
	protected AppPreferences mPrefs;
	protected Focuses mFocuses;
	/**
	 * Id of the focus shown in the dialog. It is kept even while "by focus" is unchecked and is
	 * written out only when that box is checked.
	 */
	protected int mFocusValue;

	protected CheckBox mByFocus;
	protected ImageView mFocusImage;
	protected TextView mFocusText;
	protected RadioBtnController mRadioGroup;
	protected RadioButton mRadioAnd;
	protected RadioButton mRadioOr;	
	protected CheckBox mNextActions;

	public ByContextFiltering(final Context context) {
		super(context, android.R.style.Theme_Dialog);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.bycontext_filtering);
		setTitle(R.string.filtering);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.dialog_question);	

		mPrefs = new AppPreferences(getContext());
		mFocuses = new Focuses(context.getContentResolver(), context.getResources());

		mByFocus = (CheckBox)findViewById(R.id.filtering_by_focus_checkbox);
		mFocusImage = (ImageView)findViewById(R.id.filtering_focus_image);
		mFocusText = (TextView)findViewById(R.id.filtering_focus_name);
		mRadioAnd = (RadioButton)findViewById(R.id.filtering_radiobutton_and);
		mRadioOr = (RadioButton)findViewById(R.id.filtering_radiobutton_or);
		mNextActions = (CheckBox)findViewById(R.id.filtering_only_next_actions);

		View.OnClickListener focusClickListener = new View.OnClickListener() {			
			public void onClick(View view) {
				// Moves Focuses to the entry after the current id and then reads that entry's id
				// back as the new value.
				mFocuses.moveToNext(mFocusValue);
				mFocusValue = mFocuses.getId();
				updateFocus();
			}
		};
		mFocusImage.setOnClickListener(focusClickListener);
		mFocusText.setOnClickListener(focusClickListener);

		// Shared by both checkboxes because AND/OR is enabled only when both are checked.
		CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				enableControls();
			}
		};	
		mByFocus.setOnCheckedChangeListener(checkedChangeListener);
		mNextActions.setOnCheckedChangeListener(checkedChangeListener);

		ByContextFilter filtering = mPrefs.getByContextFilter();
		// A stored -1 means no focus filter, so the box starts unchecked. The shown focus then
		// defaults to FOCUS_IMMEDIATE, so checking the box later has a real id to save.
		mByFocus.setChecked(filtering.mFocus != -1);
		mFocusValue = filtering.mFocus;
		if (mFocusValue == -1) mFocusValue = Consts.FOCUS_IMMEDIATE; 
		mRadioAnd.setChecked(filtering.mAnd);
		mRadioOr.setChecked(!filtering.mAnd);
		mNextActions.setChecked(filtering.mNextActions);
		updateNextActionsText();
		updateFocus();
		enableControls();

		// Groups AND and OR and reports each new check to onRadioBtnChecked, which rewrites the
		// next-actions label.
		RadioBtnController radioGroup = new RadioBtnController();
		radioGroup.addRadioButton(mRadioAnd);
		radioGroup.addRadioButton(mRadioOr);
		radioGroup.setOnRadioBtnCheckedListener(this);

		((Button)findViewById(R.id.button_ok)).setOnClickListener(new View.OnClickListener() {					
			public void onClick(View v) {
				saveSettings();
				if (mOnResultListener != null){
					// Called after saveSettings, so the listener sees the new preferences. The
					// result code here is 1.
					mOnResultListener.onResult(ByContextFiltering.this, 1);
				}
				ByContextFiltering.this.dismiss();
			}
		});
		((Button)findViewById(R.id.button_cancel)).setOnClickListener(new View.OnClickListener() {					
			public void onClick(View v) {
				ByContextFiltering.this.dismiss();
			}
		});

	}

	public void onRadioBtnChecked(RadioBtnController sender, RadioButton radioBtn) {
		updateNextActionsText();
	}

	public void setOnResultListener(OnResultListener listener){
		mOnResultListener = listener;
	}

	/**
	 * The focus choice follows "by focus"; AND/OR only joins the two filters, so it needs both.
	 */
	protected void enableControls(){
		mFocusImage.setEnabled(mByFocus.isChecked());
		mFocusText.setEnabled(mByFocus.isChecked());
		mRadioAnd.setEnabled(mByFocus.isChecked() && mNextActions.isChecked());
		mRadioOr.setEnabled(mByFocus.isChecked() && mNextActions.isChecked());
		updateNextActionsText();
	}

	protected void saveSettings(){
		// Example: box checked with focus 3, AND selected and next actions ticked stores (3, true,
		// true); with the box unchecked the first value is -1 whatever focus is shown.
		ByContextFilter settings = new ByContextFilter(
				mByFocus.isChecked() ? mFocusValue : -1,
						mRadioAnd.isChecked(),
						mNextActions.isChecked());
		mPrefs.setByContextFilter(settings);
	}

	protected void updateNextActionsText(){
		// The shorter next-actions label is used only when a focus is chosen and OR is selected;
		// every other case gets the "only next actions" label.
		if (mByFocus.isChecked() && !mRadioAnd.isChecked()){
			mNextActions.setText(R.string.filtering_next_actions);
		}else{
			mNextActions.setText(R.string.filtering_only_next_actions);
		}
	}

	protected void updateFocus(){
		// Positions Focuses on the current id before reading its 32-pixel drawable and its name.
		mFocuses.moveTo(mFocusValue);
		mFocusImage.setImageDrawable(mFocuses.getDrawable32());
		mFocusText.setText(mFocuses.getName());		
	}
}
