/*
 * Shows a dialog for choosing how a project's items are ordered and whether auto next actions
 * apply, and hands the choice back through a result callback. The constructor maps the incoming
 * order code to one of four radio buttons and enables the checkbox only for the user-defined
 * order, a rule the radio listener keeps as the selection changes. On OK the callback gets result
 * 0 and can then read getOrder and getAutoNextAction; Cancel only dismisses.
 */
package com.dordador.sales.goals.full.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.components.RadioBtnController;
import com.dordador.sales.goals.full.interfaces.OnResultListener;

/**
 * Dialog for project options.
 */

public class ProjectOptions extends Dialog implements View.OnClickListener {
	
	/**
	 * May be null, in which case OK just closes the dialog like Cancel.
	 */
	OnResultListener mCallBack;
	protected RadioButton mRadioFromDate;
	protected RadioButton mRadioDueDate;
	protected RadioButton mRadioName;
	protected RadioButton mRadioUserDefined;
	protected CheckBox mAutoNextActions;
	/**
	 * Order codes handled here alongside the two date codes from ViewOptions; getOrder returns one
	 * of these four values.
	 */
	public static final int USER_DEFINED_SORT = 3;
	public static final int SORT_BY_NAME = 4;
    
    /**
     * @param context The context the dialog is to run in.
     * @param callBack How the parent is notified of the boolean result.
     */
    public ProjectOptions(Context context, OnResultListener callBack, int order, boolean autoNextActions) {
        super(context, android.R.style.Theme_Dialog);
        mCallBack = callBack;
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.project_options);
        setTitle(R.string.project_options);
        
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.dialog_question);
        
        // Set up the buttons
        ((Button)findViewById(R.id.button_ok)).setOnClickListener(this);
        ((Button)findViewById(R.id.button_cancel)).setOnClickListener(this);

        mAutoNextActions = (CheckBox) findViewById(R.id.project_options_checkbox_auto_next_action);
        mAutoNextActions.setChecked(autoNextActions);
        
        // Sets the starting state before any radio is checked, e.g. order 4 (name) leaves the
        // checkbox disabled while keeping its checked value.
        mAutoNextActions.setEnabled(order == USER_DEFINED_SORT);
        
        mRadioFromDate = (RadioButton) findViewById(R.id.project_options_radio_button_from);
        mRadioDueDate = (RadioButton) findViewById(R.id.project_options_radio_button_due);
        mRadioName = (RadioButton) findViewById(R.id.project_options_radio_button_name);
        mRadioUserDefined = (RadioButton) findViewById(R.id.project_options_radio_button_user_defined);

        // Make a radio button controller for them.
        new RadioBtnController()
            .addRadioButton(mRadioFromDate)
            .addRadioButton(mRadioDueDate)
            .addRadioButton(mRadioName)
            .addRadioButton(mRadioUserDefined)
            .setOnRadioBtnCheckedListener(new RadioBtnController.OnRadioBtnCheckedListener() {
                public void onRadioBtnChecked(RadioBtnController sender, RadioButton radioBtn) {
                    // Auto next actions only apply to the user-defined order.
                    mAutoNextActions.setEnabled(mRadioUserDefined.isChecked());
                }
            });
        // Order 2 sorts by from date, 1 by due date.
        if (order == ViewOptions.SORT_BY_FROM_DATE)
            mRadioFromDate.setChecked(true);
        else if (order == ViewOptions.SORT_BY_DUE_DATE)
            mRadioDueDate.setChecked(true);
        else if (order == SORT_BY_NAME)
            mRadioName.setChecked(true);
        else
            mRadioUserDefined.setChecked(true);
     }
    
    /**
     * The callback runs before dismiss, so the listener can still read the radio and checkbox
     * state through this dialog's getters.
     */
    public void onClick(View v) {
    	// The user has selected the OK button, so they want to keep any change.
    	if (v.getId() == R.id.button_ok && mCallBack != null)
    		mCallBack.onResult(this, 0);
        dismiss();
    }
    
    public int getOrder() {
    	// Tests the radios in a fixed order and falls through to USER_DEFINED_SORT, so if no radio
    	// were checked the result would be 3.
    	return mRadioFromDate.isChecked() ? ViewOptions.SORT_BY_FROM_DATE :
                    mRadioDueDate.isChecked() ? ViewOptions.SORT_BY_DUE_DATE : 
                		mRadioName.isChecked() ? SORT_BY_NAME : USER_DEFINED_SORT;
    }
    
    /**
     * Returns the checked state even while the checkbox is disabled, so a non-user-defined order
     * can still report true.
     */
    public boolean getAutoNextAction() {
    	return mAutoNextActions.isChecked();
    }
}
