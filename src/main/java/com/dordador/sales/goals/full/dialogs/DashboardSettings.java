/*
 * Edits dashboard and action-list preferences: welcome screens, panel or list layout, single- or
 * multi-line actions, action font size, and whether each of four beams and their buttons is
 * visible. The constructor loads every value from AppPreferences into the controls. OK and the
 * Back key both write every value back; Cancel closes without saving. The font size is held as the
 * text of a TextView and is parsed back whenever it is checked, changed or saved.
 */
package com.dordador.sales.goals.full.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordador.sales.goals.full.AppPreferences;
import com.dordador.sales.goals.full.R;

public class DashboardSettings extends Dialog{

	/**
	 * Bounds for the action font size. The +/- buttons clamp to them and are disabled at each end.
	 */
	protected static final int MAX_FONT_SIZE = 30;
	protected static final int MIN_FONT_SIZE = 8;
	public static final int DEFAULT_FONT_SIZE = 18;

	protected AppPreferences mPrefs;

	protected CheckBox mShowWelcomeScreens;
	protected RadioButton mDashboardPanel;

	public DashboardSettings(Context context) {
		// Uses the base platform theme, unlike the Theme_Dialog style of the filtering dialogs
		// above.
		super(context,android.R.style.Theme);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.dashboard_settings);
		setTitle(R.string.menu_view_options);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.dialog_question);	

		mPrefs = new AppPreferences(getContext());

		mShowWelcomeScreens = (CheckBox)findViewById(R.id.dashboard_settings_show_welcome_screens_check_box);
		mShowWelcomeScreens.setChecked(mPrefs.getShowWelcomeScreens());

		mDashboardPanel = (RadioButton)findViewById(R.id.dashboard_panel);
		// Panel and list are two radio buttons. Only the panel button's state is saved, so
		// checking list stores false.
		if (mPrefs.getDashboardPanel()){
			mDashboardPanel.setChecked(true);
		}else{
			((RadioButton)findViewById(R.id.dashboard_list)).setChecked(true);
		}

		// Likewise, only the multi-line button is read when saving; single line stores false.
		if (mPrefs.getActionsMultiline()){
			((RadioButton)findViewById(R.id.actions_multi_line)).setChecked(true);
		}else{
			((RadioButton)findViewById(R.id.actions_single_line)).setChecked(true);
		}
		((TextView)findViewById(R.id.action_font_size)).setText(""+mPrefs.getActionsFontSize());
		// Runs after the size text is set because it parses that text to decide the button states.
		enableIncDecBtns();
		((Button)findViewById(R.id.action_font_size_increase)).setOnClickListener(new View.OnClickListener() {					
			public void onClick(View v) {
				changeFontSize(1);
			}
		});
		((Button)findViewById(R.id.action_font_size_decrease)).setOnClickListener(new View.OnClickListener() {					
			public void onClick(View v) {
				changeFontSize(-1);
			}
		});

		((CheckBox)findViewById(R.id.check_act)).setChecked(mPrefs.getDashboardBeamVisible(1));
		((CheckBox)findViewById(R.id.check_todo)).setChecked(mPrefs.getDashboardButtonVisible(1, 1));
		((CheckBox)findViewById(R.id.check_by_context)).setChecked(mPrefs.getDashboardButtonVisible(1, 2));
		((CheckBox)findViewById(R.id.check_next_actions)).setChecked(mPrefs.getDashboardButtonVisible(1, 3));

		((CheckBox)findViewById(R.id.check_prepare)).setChecked(mPrefs.getDashboardBeamVisible(2));
		((CheckBox)findViewById(R.id.check_actions)).setChecked(mPrefs.getDashboardButtonVisible(2, 1));
		((CheckBox)findViewById(R.id.check_refocus)).setChecked(mPrefs.getDashboardButtonVisible(2, 2));

		((CheckBox)findViewById(R.id.check_plan)).setChecked(mPrefs.getDashboardBeamVisible(3));
		((CheckBox)findViewById(R.id.check_projects)).setChecked(mPrefs.getDashboardButtonVisible(3, 1));
		((CheckBox)findViewById(R.id.check_contexts)).setChecked(mPrefs.getDashboardButtonVisible(3, 2));

		((CheckBox)findViewById(R.id.check_review)).setChecked(mPrefs.getDashboardBeamVisible(4));
		((CheckBox)findViewById(R.id.check_projects_2)).setChecked(mPrefs.getDashboardButtonVisible(4, 1));
		((CheckBox)findViewById(R.id.check_someday_maybe)).setChecked(mPrefs.getDashboardButtonVisible(4, 2));
		((CheckBox)findViewById(R.id.check_waiting_for)).setChecked(mPrefs.getDashboardButtonVisible(4, 3));
		((CheckBox)findViewById(R.id.check_inbox)).setChecked(mPrefs.getDashboardButtonVisible(4, 4));

		((Button)findViewById(R.id.button_ok)).setOnClickListener(new View.OnClickListener() {					
			// OK saves everything and then closes; the Cancel handler below only closes.
			public void onClick(View v) {
				saveSettings();
				DashboardSettings.this.dismiss();
			}
		});
		((Button)findViewById(R.id.button_cancel)).setOnClickListener(new View.OnClickListener() {					
			public void onClick(View v) {
				DashboardSettings.this.dismiss();
			}
		});	

	}

	protected void saveSettings(){
		mPrefs.setShowWelcomeScreens(mShowWelcomeScreens.isChecked());
		// These reads come from the same views the constructor filled, so unchanged controls write
		// back their loaded values.
		mPrefs.setActionsMultiline(((RadioButton)findViewById(R.id.actions_multi_line)).isChecked());
		mPrefs.setActionsFontSize(
				Integer.valueOf(((TextView)findViewById(R.id.action_font_size)).getText().toString()));
		mPrefs.setDashboardPanel(mDashboardPanel.isChecked());

		// Beams are numbered 1 to 4 and buttons are numbered within their beam, e.g. (4, 4) is the
		// fourth button of beam 4. The pairs must match those read in the constructor, or a
		// checkbox will load one setting and save another.
		mPrefs.setDashboardBeamVisible(1, ((CheckBox)findViewById(R.id.check_act)).isChecked());
		mPrefs.setDashboardButtonVisible(1, 1, ((CheckBox)findViewById(R.id.check_todo)).isChecked());
		mPrefs.setDashboardButtonVisible(1, 2, ((CheckBox)findViewById(R.id.check_by_context)).isChecked());
		mPrefs.setDashboardButtonVisible(1, 3, ((CheckBox)findViewById(R.id.check_next_actions)).isChecked());

		mPrefs.setDashboardBeamVisible(2, ((CheckBox)findViewById(R.id.check_prepare)).isChecked());
		mPrefs.setDashboardButtonVisible(2, 1, ((CheckBox)findViewById(R.id.check_actions)).isChecked());
		mPrefs.setDashboardButtonVisible(2, 2, ((CheckBox)findViewById(R.id.check_refocus)).isChecked());

		mPrefs.setDashboardBeamVisible(3, ((CheckBox)findViewById(R.id.check_plan)).isChecked());
		mPrefs.setDashboardButtonVisible(3, 1, ((CheckBox)findViewById(R.id.check_projects)).isChecked());
		mPrefs.setDashboardButtonVisible(3, 2, ((CheckBox)findViewById(R.id.check_contexts)).isChecked());

		mPrefs.setDashboardBeamVisible(4, ((CheckBox)findViewById(R.id.check_review)).isChecked());
		mPrefs.setDashboardButtonVisible(4, 1, ((CheckBox)findViewById(R.id.check_projects_2)).isChecked());
		mPrefs.setDashboardButtonVisible(4, 2, ((CheckBox)findViewById(R.id.check_someday_maybe)).isChecked());
		mPrefs.setDashboardButtonVisible(4, 3, ((CheckBox)findViewById(R.id.check_waiting_for)).isChecked());
		mPrefs.setDashboardButtonVisible(4, 4, ((CheckBox)findViewById(R.id.check_inbox)).isChecked());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back also saves, unlike Cancel; the superclass call then handles the key, and for Back
		// it closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			saveSettings();
		}
		return super.onKeyDown(keyCode, event);
	}	

	/**
	 * Example: at 30 the increase button is disabled and decrease stays enabled; at 8 it is the
	 * other way round.
	 */
	protected void enableIncDecBtns(){
		int fontSize = 
			Integer.valueOf(((TextView)findViewById(R.id.action_font_size)).getText().toString());
		((Button)findViewById(R.id.action_font_size_increase)).setEnabled(fontSize<MAX_FONT_SIZE);
		((Button)findViewById(R.id.action_font_size_decrease)).setEnabled(fontSize>MIN_FONT_SIZE);		
	}

	/**
	 * Steps the shown size by value and clamps it to 8..30. Example: 8 with -1 gives 7, which is
	 * raised back to 8.
	 */
	protected void changeFontSize(int value){
		TextView textView = ((TextView)findViewById(R.id.action_font_size));
		int fontSize = 
			Integer.valueOf(textView.getText().toString());
		fontSize += value;
		if (fontSize < MIN_FONT_SIZE){
			fontSize = MIN_FONT_SIZE;
		}else if (fontSize > MAX_FONT_SIZE){
			fontSize = MAX_FONT_SIZE;
		}
		textView.setText(""+fontSize);
		// Called after the new text is set so the buttons reflect the clamped size.
		enableIncDecBtns();
	}

}
