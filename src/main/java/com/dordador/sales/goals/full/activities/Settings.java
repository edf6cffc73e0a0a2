package com.dordador.sales.goals.full.activities;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;

/**
 * Settings of the context list by distance: the distance unit. It is stored at once in the
 * "ecx.goals" preferences under Consts.SETTINGS_DISTANCE_IN_MILES, where
 * AppPreferences.getDistanceInMiles reads it.
 */
public class Settings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings);
		getPreferenceManager().setSharedPreferencesName("ecx.goals");

		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		CheckBoxPreference miles = new CheckBoxPreference(this);
		miles.setKey(Consts.SETTINGS_DISTANCE_IN_MILES);
		miles.setTitle(R.string.distance_in_miles);
		// Miles unless set otherwise, as getDistanceInMiles defaults.
		miles.setDefaultValue(true);
		screen.addPreference(miles);
		setPreferenceScreen(screen);
	}

}
