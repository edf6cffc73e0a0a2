/*
 * Shows a titled message dialog with an info icon and OK/Cancel buttons, and reports only an OK
 * click to the caller. The constructor loads the layout, sets the message text and wires both
 * buttons to onClick. The tag passed in is kept so a listener shared by several dialogs can tell
 * them apart through getTag. The message is stored as spannable text, so callers can style it
 * through getSpannableMsg after construction.
 */
package com.dordador.sales.goals.full.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.interfaces.OnResultListener;

public class TextDialog extends Dialog implements View.OnClickListener
{
  protected TextView mTextView = null;
  protected Button mOkButton = null;
  protected Button mCancelButton = null;
  protected OnResultListener mCallBack = null;
  protected int mTag; 
  
  public TextDialog(Context context, int titleId, int msgId, 
                    OnResultListener callBack, int tag) 
  { 
    super(context, android.R.style.Theme_Dialog);
    mCallBack = callBack;

    // The left-icon feature must be requested before setContentView, or the window rejects the
    // request.
    requestWindowFeature(Window.FEATURE_LEFT_ICON);
    setContentView(R.layout.text_dialog);
        
    // Assign title
    setTitle(titleId);
    mTextView = (TextView)findViewById(R.id.text_dialog_message);
    // SPANNABLE buffer type is what lets getSpannableMsg cast the text to Spannable without a
    // ClassCastException.
    mTextView.setText(msgId, TextView.BufferType.SPANNABLE);
    getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.dialog_info);
    
    // Setup buttons
    mOkButton = (Button)findViewById(R.id.button_ok);
    mOkButton.setOnClickListener(this);
    mCancelButton = (Button)findViewById(R.id.button_cancel);
    mCancelButton.setOnClickListener(this);
        
    mTag = tag;
  }

  // Event handlers
  public void onClick(View v)
  {
    // Only OK notifies, always with result 0; Cancel, and OK with no listener, just close the
    // dialog.
    if(v == mOkButton && mCallBack != null)
        mCallBack.onResult(this, 0);
    
    dismiss();
  }
  
  public Spannable getSpannableMsg()
  {
    // Edits made to the returned Spannable change the text shown, since it is the view's own
    // buffer.
    return (Spannable)mTextView.getText();    
  }
  
  public Button getOkBtn()
  {
    return mOkButton;
  }
  
  public Button getCancelBtn()
  {
    return mCancelButton;
    
  }
  
  public int getTag()
  {
    return mTag;
  }
}
