/*
 * Shows the app's settings screen, built entirely from the preferences declared in the settings
 * XML resource.
 */
package developer.shivam.wallstack.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import developer.shivam.wallstack.R;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_preferences);
    }
}
