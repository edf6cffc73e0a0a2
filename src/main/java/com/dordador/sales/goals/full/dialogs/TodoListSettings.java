/*
 * Lets the user choose whether calendar events are shown and how far into the past and future they
 * reach, then saves the choices to AppPreferences. The constructor reads the stored values into
 * the radio buttons, day fields and checkbox. It registers the checkbox listener and both radio
 * controllers so that any change calls enableControls. OK writes everything back through
 * saveSettings and then notifies the optional listener with result 1; Cancel closes without
 * saving. Call setOnResultListener before the user presses OK, or nothing is notified.
 */
package com.dordador.sales.goals.full.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dordador.sales.goals.full.AppPreferences;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.components.RadioBtnController;
import com.dordador.sales.goals.full.interfaces.OnResultListener;

public class TodoListSettings extends Dialog implements RadioBtnController.OnRadioBtnCheckedListener
{
  protected OnResultListener mOnResultListener = null;
  protected AppPreferences mPrefs;
  
  protected RadioBtnController mRadioGroupPast;
  protected RadioBtnController mRadioGroupFuture;
  protected RadioButton mPastEventsAll;
  protected RadioButton mPastEventsStarting;
  protected EditText mPastEventsDays;
  
  protected RadioButton mFutureEventsAll;
  protected RadioButton mFutureEventsStarting;
  protected EditText mFutureEventsDays;
  
  protected CheckBox mCheckBox;

// Constructor
  public TodoListSettings(Context context) 
  { 
    super(context, android.R.style.Theme_Dialog);

    requestWindowFeature(Window.FEATURE_LEFT_ICON);
    setContentView(R.layout.todo_list_settings);
        
    // Assign title
    setTitle(R.string.menu_view_options);
    
    getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, 
                                           R.drawable.dialog_question);
    // Initialize members
    mPrefs = new AppPreferences(getContext());

    mPastEventsAll = (RadioButton)findViewById(R.id.todo_list_settings_past_events_radiobutton_all);
    mPastEventsStarting = (RadioButton)findViewById(R.id.todo_list_settings_past_events_radiobutton_starting);
    mPastEventsDays = (EditText)findViewById(R.id.todo_list_settings_past_events_edit_text_days);
    mFutureEventsAll = (RadioButton)findViewById(R.id.todo_list_settings_future_events_radiobutton_all);
    mFutureEventsStarting = (RadioButton)findViewById(R.id.todo_list_settings_future_events_radiobutton_starting);
    mFutureEventsDays = (EditText)findViewById(R.id.todo_list_settings_future_events_edit_text_days);
    
    // Restore values
    boolean v = mPrefs.getShowAllPastEvents();
    // Each pair is set as exact opposites, so exactly one radio of the pair starts checked.
    mPastEventsAll.setChecked(v);
    mPastEventsStarting.setChecked(! v);
    // Day counts are shown as plain decimal text, and saveSettings parses them back from that
    // text.
    mPastEventsDays.setText("" + mPrefs.getPastEventsDays());
    
    v = mPrefs.getShowAllFutureEvents();
    mFutureEventsAll.setChecked(v);
    mFutureEventsStarting.setChecked(! v);
    mFutureEventsDays.setText("" + mPrefs.getFutureEventsDays());
    
    mCheckBox = (CheckBox)findViewById(R.id.todo_list_settings_show_calendar_events_checkbox);
    mCheckBox.setChecked(mPrefs.getShowEvents());
    mCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        enableControls();
      }
    });
    
    // Create radio button controllers (local, the fields are left unset)
    RadioBtnController radioGroupPast = new RadioBtnController();
    // The controller keeps the two buttons mutually exclusive and calls onRadioBtnChecked on each
    // change, which refreshes which day field is editable.
    radioGroupPast.addRadioButton(mPastEventsAll);
    radioGroupPast.addRadioButton(mPastEventsStarting);
    radioGroupPast.setOnRadioBtnCheckedListener(this);
        
    RadioBtnController radioGroupFuture = new RadioBtnController();
    radioGroupFuture.addRadioButton(mFutureEventsAll);
    radioGroupFuture.addRadioButton(mFutureEventsStarting);
    radioGroupFuture.setOnRadioBtnCheckedListener(this);
    
    // Runs once here so the initial enabled state matches the restored values before any user
    // input.
    enableControls();
    
    // Ok button
    Button okButton = (Button)findViewById(R.id.button_ok);
    okButton.setOnClickListener(new Button.OnClickListener() 
    { 
          /**
           *  Ok button click.
           */
          public void onClick(View v) 
          {
            // Settings are saved before the listener runs, so a listener that reads AppPreferences
            // sees the new values.
            saveSettings();
            if(mOnResultListener != null)
            {
                mOnResultListener.onResult(TodoListSettings.this, 1);
            }
            
            dismiss();
          }
    });

    Button cancelButton = (Button)findViewById(R.id.button_cancel);
    cancelButton.setOnClickListener(new Button.OnClickListener() 
    { 
          /**
           *  Cancel button click.
           */
          public void onClick(View v) 
          {
            dismiss();
          }
      });
  }

// Methods
  // protected methods
  protected void saveSettings()
  {
    // A blank or non-numeric field makes Integer.valueOf throw, which is caught, so the count
    // stays 0; for example, "" saves 0 and "7" saves 7.
    int pastEventsDays = 0;
    try
    {
      pastEventsDays = Integer.valueOf(mPastEventsDays.getText().toString());
    }
    catch(NumberFormatException e)
    {      
    }
    int futureEventsDays = 0;
    try
    {      
      futureEventsDays = Integer.valueOf(mFutureEventsDays.getText().toString());
    }
    catch(NumberFormatException e)
    {      
    }

    // The show flag, both "all" choices and both day counts are written in a single call.
    mPrefs.SetShowCalendarEvents(mCheckBox.isChecked(), mPastEventsAll.isChecked(), pastEventsDays, mFutureEventsAll.isChecked(), futureEventsDays);
  }
  
  /**
   * Both radio pairs follow the checkbox. A day field is editable only when its "starting" radio
   * is both checked and enabled. For example, with the checkbox on and "starting" checked, the
   * field is enabled; unchecking the box disables the radio, and with it the field, while keeping
   * the typed value.
   */
  protected void enableControls()
  {
    mPastEventsAll.setEnabled(mCheckBox.isChecked());
    mPastEventsStarting.setEnabled(mCheckBox.isChecked());
    mPastEventsDays.setEnabled(mPastEventsStarting.isChecked() && mPastEventsStarting.isEnabled());
    
    mFutureEventsAll.setEnabled(mCheckBox.isChecked());
    mFutureEventsStarting.setEnabled(mCheckBox.isChecked());
    mFutureEventsDays.setEnabled(mFutureEventsStarting.isChecked() && mFutureEventsStarting.isEnabled());
  }

// Setters
  public void setOnResultListener(OnResultListener listener)
  {
    mOnResultListener = listener;
  }

// Event handlers
public void onRadioBtnChecked(RadioBtnController sender,
                                RadioButton radioBtn)
{
    // Both groups are refreshed whichever one changed, since enableControls updates them together.
    enableControls();
  
}

}
