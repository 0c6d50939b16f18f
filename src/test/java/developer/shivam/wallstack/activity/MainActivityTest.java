package developer.shivam.wallstack.activity;

import android.Manifest;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;

import developer.shivam.wallstack.AppTestBase;
import developer.shivam.wallstack.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsTitleTabsOnNewAndAsksForStorage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("WallStack", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabs.getTabAt(i).getText().toString();
        }
        assertArrayEquals(new String[]{"Categories", "New", "Top Downloads", "Top Viewed", "Favourites"}, titles);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
