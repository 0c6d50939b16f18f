/*
 * Hosts the settings screen. A toolbar becomes the action bar, with an up arrow and the title
 * Settings, and a SettingsFragment is placed into the R.id.useless container through the framework
 * fragment manager.
 */
package developer.shivam.wallstack.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import developer.shivam.wallstack.R;
import developer.shivam.wallstack.fragment.SettingsFragment;

public class SettingsActivity extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Settings");
        }

        getFragmentManager().beginTransaction()
                .replace(R.id.useless, new SettingsFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow acts like Back. The call still falls through to the superclass, whose
            // result is returned.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
