/*
 * Shows the version history text and makes the "What's new?" heading and version numbers in it
 * bold. The constructor loads the message as spannable text, then scans a copy of it as a plain
 * String for each label. It applies a bold span over every label it finds. The single OK button
 * just closes the dialog.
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

public class VersionInfo extends Dialog implements View.OnClickListener
{
    public VersionInfo(Context context) 
    { 
        super(context);

        // The left-icon feature must be requested before setContentView, or the window rejects the
        // request.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.version_info);
        
        // Assign title
        setTitle(R.string.version_info_title);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.dialog_info);

        Button okBtn = ((Button)findViewById(R.id.button_ok));
        
        // Register event handlers
        okBtn.setOnClickListener(this);
        
        // Make "What's new?" and version # bold
        TextView textView = (TextView)findViewById(R.id.TextView01);
        textView.setText(R.string.version_info_msg, TextView.BufferType.SPANNABLE);
        // The spannable gets the styling, while the plain String copy is used only to find
        // positions, and the two have the same characters.
        Spannable spanStr = (Spannable)textView.getText();
        String str = textView.getText().toString();
        // Make "What's new?" bold
        bold(spanStr, str, "What's new?");
        // Make version # bold
        for(int i = 1; i < 10; i++)
          bold(spanStr, str, "1.4." + i);
        for(int i = 0; i < 10; i++)
          bold(spanStr, str, "1.5." + i);
        for(int i = 0; i < 10; i++)
          bold(spanStr, str, "2.0." + i);
        for(int i = 0; i < 10; i++)
          bold(spanStr, str, "2.1." + i);
    }

// event handlers
    /**
     *  Called when user clicks one of the buttons.
     */
    public void onClick(View v)
    {
        dismiss();
    }
    
    protected void bold(Spannable spanStr, String str, String toBold)
    {
      // Only the first occurrence is bolded, so a label that appears twice is bold only where it
      // first appears.
      int i = str.indexOf(toBold);
      if(i != -1)
        spanStr.setSpan(new StyleSpan(Typeface.BOLD), i, i + toBold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
