/*
 * Checks the three wallpaper tabs at positions 1 to 3 of MainActivity: each loads the same ten
 * server wallpapers, each in its own order, and tapping the first grid cell starts an activity
 * carrying that wallpaper. The test reads the fragment fields adapter, wallpapers and recyclerView
 * directly.
 */
package developer.shivam.wallstack.fragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import developer.shivam.wallstack.AppTestBase;
import developer.shivam.wallstack.activity.MainActivity;
import developer.shivam.wallstack.model.Wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WallpaperFragmentTest extends AppTestBase {

    @Test
    public void newTopDownloadsAndTopViewedTabsListServerWallpapers() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WallpaperFragment newTab = (WallpaperFragment) tab(activity, 1);
        WallpaperFragment topDownloads = (WallpaperFragment) tab(activity, 2);
        WallpaperFragment topViewed = (WallpaperFragment) tab(activity, 3);
        // The tabs load independently, so the wait holds until all three adapters exist.
        waitFor(() -> newTab.adapter != null && topDownloads.adapter != null && topViewed.adapter != null);

        // The three expected orders differ, so a tab that shows another tab's list fails here.
        assertEquals(List.of("Red Racer", "Night Drive", "Chrome Bike", "Dirt Track", "Sleepy Kitten", "Puppy",
                "Green Valley", "Ocean Sunset", "Blue Gradient", "Purple"), names(newTab.wallpapers));
        assertEquals(List.of("Purple", "Sleepy Kitten", "Green Valley", "Night Drive", "Ocean Sunset", "Chrome Bike",
                "Blue Gradient", "Puppy", "Red Racer", "Dirt Track"), names(topDownloads.wallpapers));
        assertEquals(List.of("Sleepy Kitten", "Blue Gradient", "Red Racer", "Dirt Track", "Green Valley", "Puppy",
                "Night Drive", "Ocean Sunset", "Chrome Bike", "Purple"), names(topViewed.wallpapers));
        assertEquals(10, newTab.recyclerView.getAdapter().getItemCount());

        // A holder for position 0 exists only after the grid has been laid out, and the click
        // below needs its itemView.
        waitFor(() -> newTab.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // Refreshing before the click checks that position 0 still opens "Red Racer" after the
        // list is loaded again.
        pullToRefresh(newTab.getView());
        newTab.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity gives the intent that the click started; the wallpaper travels in
        // it as the Serializable extra "wallpaper".
        assertEquals("Red Racer", ((Wallpaper) shadowOf(activity).getNextStartedActivity().getSerializableExtra("wallpaper")).getName());
    }
}
