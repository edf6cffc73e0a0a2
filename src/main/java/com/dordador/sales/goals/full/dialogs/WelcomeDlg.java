/*
 * Pages through three welcome messages, one shown at a time, with two buttons that act as
 * back/close and next/close. mMsgIdx runs from 0 to MESSAGE_COUNT and picks the visible page. Each
 * click changes the index and calls updateControls, which sets the button labels and page
 * visibility from it.
 */
package com.dordador.sales.goals.full.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dordador.sales.goals.full.R;

public class WelcomeDlg extends Dialog implements View.OnClickListener
{
  /**
   * The last page index, not the number of pages: indices 0, 1 and 2 give three pages.
   */
  protected static final int MESSAGE_COUNT = 2;
  protected int mMsgIdx = 0;
  // Controls
  protected Button mBtn1;
  protected Button mBtn2;
  protected TextView mText2;
  protected TextView mText3;
  protected TextView mText4;
  
//Constructor
  public WelcomeDlg(Context context)
  { 
        super(context);

        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.welcome);
        
        // Assign title
        setTitle(R.string.welcome_title);

        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, 
                                               R.drawable.dialog_info);
        
        mBtn1 = (Button)findViewById(R.id.button_ok);
        mBtn1.setOnClickListener(this);
        mBtn2 = (Button)findViewById(R.id.button_cancel);
        mBtn2.setOnClickListener(this);
        
        // Message pages
        mText2 = (TextView)findViewById(R.id.TextView02);
        mText3 = (TextView)findViewById(R.id.TextView03);
        mText4 = (TextView)findViewById(R.id.TextView04);
        mText2.setText(R.string.welcome_msg1_full);
        mText3.setText(R.string.welcome_msg2_full);
        mText4.setText(R.string.welcome_msg3_full);

        // updateControls must run once here, or all three pages would stay visible until the first
        // click.
        mMsgIdx = 0;
        updateControls();
  
  }

//Event handlers
  public void onClick(View v)
  {
    if(v == mBtn1)
    {
      // On the first page this button reads "close", so it dismisses instead of going back.
      if(mMsgIdx == 0)
        dismiss();
      else
      {
        mMsgIdx--;
        updateControls();
      }
    }
    else if( v == mBtn2)
    {
      // The index stops at MESSAGE_COUNT. From page 1, next moves to page 2, and a further click
      // dismisses, matching the "close" label set on the last page.
      if(mMsgIdx < MESSAGE_COUNT)
      {
        mMsgIdx++;
        updateControls();
      }
      else
        dismiss();
    }
  }
  
// Methods
  protected void updateControls()
  {
    // At index 0 button 1 reads close; at index 2 button 2 reads close. The labels match the
    // branches in onClick.
    mBtn1.setText(mMsgIdx == 0 ? R.string.close : R.string.previous);
    mBtn2.setText(mMsgIdx != MESSAGE_COUNT ? R.string.next : R.string.close);
    mText2.setVisibility(mMsgIdx == 0 ? View.VISIBLE : View.GONE);
    mText3.setVisibility(mMsgIdx == 1 ? View.VISIBLE : View.GONE);
    mText4.setVisibility(mMsgIdx == MESSAGE_COUNT ? View.VISIBLE : View.GONE);    
  }
  
  /**
   * Bolds the first place where the resource string appears in str, applying the span to spanStr.
   */
  protected void bold(Spannable spanStr, String str, int strResId)
  {
    String toBold = getContext().getResources().getString(strResId);
    int i = str.indexOf(toBold);
    spanStr.setSpan(new StyleSpan(Typeface.BOLD), i, i + toBold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
  }
  
}
