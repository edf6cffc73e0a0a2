package com.dordador.sales.goals.full.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.interfaces.OnResultListener;

/**
 * Dialog with text, two radio buttons and OK and Cancel buttons.
 *@see OnResultListener#onResult
 */

public class RadioBtnDialog extends Dialog implements View.OnClickListener {
	
	protected OnResultListener mCallBack;
	protected RadioButton mRadio1;
	protected RadioButton mRadio2;
	protected boolean mHideOkCancelBtns;
	protected Button mOkButton;
	protected Button mCancelButton;
	
    /**
     * @param context The context the dialog is to run in.
     * @param callBack How the parent is notified of the boolean result.
     * @param id the caption text ID
     * @param radio1CaptionId Radio option button 1 caption.
     * @param radio2CaptionId Radio option button 2 caption.
     * @param title Window title.
     * @param selected Pre-selected option button (0=neither selected;1=radio1 selected;2=radio2selected).
     * @param hideOkCancelBtns Hide the Ok & Cancel buttons?
     */
    public RadioBtnDialog(Context context, OnResultListener callBack, 
            int id, int radio1CaptionId, int radio2CaptionId, int title, 
            boolean hideOkCancelBtns,
            int selected)
    {
        // requestWindowFeature must run before setContentView, or the window rejects it.
        super(context, android.R.style.Theme_Dialog);
        mCallBack = callBack;
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.radio_btn_dialog);
        setTitle(title);
        
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.dialog_question);
        
        ((TextView)findViewById(R.id.radio_btn_dialog_text_view_title)).setText(id);

        mRadio1 = (RadioButton) findViewById(R.id.radio_btn_dialog_radio_button_1);
        mRadio1.setText(radio1CaptionId);
        
        mRadio2 = (RadioButton) findViewById(R.id.radio_btn_dialog_radio_button_2);
        mRadio2.setText(radio2CaptionId);
        
        // Any value other than 1 or 2 leaves both unchecked. Then option1Selected and
        // option2Selected both return false.
        if (selected == 1)
        	mRadio1.setChecked(true);
        else if (selected ==2)
        	mRadio2.setChecked(true);
        
        mOkButton = (Button)findViewById(R.id.button_ok);
        mOkButton.setOnClickListener(this);
        mCancelButton = (Button)findViewById(R.id.button_cancel);
        mCancelButton.setOnClickListener(this);
        
        mHideOkCancelBtns = hideOkCancelBtns;
        // With the OK/Cancel row hidden, a radio click is itself the confirmation. The result is
        // reported and the dialog closes at once.
        if (hideOkCancelBtns) {
        	findViewById(R.id.ok_cancel_incl).setVisibility(View.GONE);
            mRadio1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
            		// A radio button toggles before its click listener runs. The caller can
            		// already see the new choice through option1Selected or option2Selected.
            		if (mCallBack != null)
            			mCallBack.onResult(RadioBtnDialog.this, 0);        	
            		// The user has selected an option, so they want to keep any change.
                    dismiss();
                }
            });

            mRadio2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
            		if (mCallBack != null)
            			mCallBack.onResult(RadioBtnDialog.this, 0);        	
            		// The user has selected an option, so they want to keep any change.
                    dismiss();
                }
            });
        }
    }
    
    /**
     * Looks the button up again by id. It is the same view held in mRadio1.
     */
    public boolean option1Selected() {
    	return ((RadioButton)findViewById(R.id.radio_btn_dialog_radio_button_1)).isChecked();
    }
    
    public boolean option2Selected() {
    	return ((RadioButton)findViewById(R.id.radio_btn_dialog_radio_button_2)).isChecked();
    }
    
    
    /**
     * The result code is always 0, and only OK reports it. Cancel closes without calling back.
     */
    public void onClick(View v) {

    	// The user has selected the OK button, so they want to keep any change.
    	if (v == mOkButton && mCallBack != null)
    		mCallBack.onResult(this, 0);
        dismiss();
    }
}
