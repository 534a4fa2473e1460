package com.alvizo.klicktodoX;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings: the reminder's ringtone (ringtonePref) and vibration (vibratePref), which
 * TodoAlarmReceiver reads from the default shared preferences.
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference hierarchy is read from R.layout rather than R.xml.
		addPreferencesFromResource(R.layout.preference_screen);
	}
}
