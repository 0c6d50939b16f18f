/*
 * Opens SettingsActivity from DescriptionActivity's options menu and checks its title, its server
 * address preference and that Up finishes it. The preference must read back the address
 * AppTestBase wrote, which proves the screen and ServerSettings share the default preferences and
 * the "server_url" key.
 */
package developer.shivam.wallstack.activity;

import android.preference.Preference;
import android.preference.PreferenceFragment;

import org.junit.Test;

import developer.shivam.wallstack.AppTestBase;
import developer.shivam.wallstack.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTestBase {

    @Test
    public void descriptionSettingsShowsServerAddressAndUpGoesBack() throws Exception {
        DescriptionActivity description = openDescription(serverWallpapers().get(0));
        shadowOf(description).clickMenuItem(R.id.settings);
        SettingsActivity settings = startedActivity(description, SettingsActivity.class);

        assertEquals("Settings", settings.getSupportActionBar().getTitle());
        // The preference screen is a platform fragment, found through getFragmentManager, not the
        // support one, by its container id.
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.useless);
        Preference serverUrl = screen.findPreference("server_url");
        assertEquals("Server address", serverUrl.getTitle());
        assertEquals(server.getUrl(), serverUrl.getSharedPreferences().getString("server_url", null));

        // android.R.id.home is the item id of the action bar's Up button.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }
}
