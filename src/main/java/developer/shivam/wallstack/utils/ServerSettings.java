package developer.shivam.wallstack.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import developer.shivam.wallstack.R;

/**
 * Reads the wallpaper server's address, which the Settings screen keeps under "server_url".
 */
public class ServerSettings {

    public static String getServerUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("server_url", context.getString(R.string.server_url_default));
    }
}
