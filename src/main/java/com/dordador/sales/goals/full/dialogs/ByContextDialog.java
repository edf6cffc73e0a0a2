/*
 * Shows a four-option choice with OK and Cancel buttons. The caller learns the choice by calling
 * the option checks from its listener. OK calls the listener with code 0 and then closes the
 * dialog. Cancel only closes it.
 */
package com.dordador.sales.goals.full.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.components.RadioBtnController;
import com.dordador.sales.goals.full.interfaces.OnResultListener;

public class ByContextDialog extends Dialog implements View.OnClickListener {

	protected OnResultListener mCallBack;

	protected Button mOkButton;
	protected Button mCancelButton;

	public ByContextDialog(Context context, OnResultListener callBack) {
		super(context, android.R.style.Theme_Dialog);
		mCallBack = callBack;
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.by_context_dialog);
		setTitle(R.string.by_context);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.dialog_question);		
		mOkButton = (Button)findViewById(R.id.button_ok);
		mOkButton.setOnClickListener(this);
		mCancelButton = (Button)findViewById(R.id.button_cancel);
		mCancelButton.setOnClickListener(this);		

		// The controller is kept only in this local variable, so the option methods below read
		// each button's checked state rather than asking the controller.
		RadioBtnController radioGroup = new RadioBtnController();
		radioGroup.addRadioButton((RadioButton)findViewById(R.id.by_context_dialog_radio_button_1));
		radioGroup.addRadioButton((RadioButton)findViewById(R.id.by_context_dialog_radio_button_2));
		radioGroup.addRadioButton((RadioButton)findViewById(R.id.by_context_dialog_radio_button_3));
		radioGroup.addRadioButton((RadioButton)findViewById(R.id.by_context_dialog_radio_button_4));

	}

	/**
	 * Reads the live view state, so the result is meaningful while the dialog's views exist, for
	 * example inside the onResult callback.
	 */
	public boolean option1Selected(){
		return ((RadioButton)findViewById(R.id.by_context_dialog_radio_button_1)).isChecked();
	}

	public boolean option2Selected(){
		return ((RadioButton)findViewById(R.id.by_context_dialog_radio_button_2)).isChecked();
	}

	public boolean option3Selected(){
		return ((RadioButton)findViewById(R.id.by_context_dialog_radio_button_3)).isChecked();
	}

	public boolean option4Selected(){
		return ((RadioButton)findViewById(R.id.by_context_dialog_radio_button_4)).isChecked();
	}	

	public void onClick(View view) {
		if (view == mOkButton){
			if (mCallBack != null){
				// The callback runs before dismiss, so the listener can still read the option
				// methods.
				mCallBack.onResult(this, 0);
			}
		}
		// Every click on either button ends here, so both buttons close the dialog.
		this.dismiss();
	}

}
