/*
 * Drives CategoryWallpaperActivity against the WallpaperServer that AppTestBase starts, reaching
 * it two ways: by tapping a row in MainActivity's category list and through the navigation drawer.
 * Each path checks the action bar title and subtitle and the names of the wallpapers the activity
 * loaded. The tap path then exercises a pull refresh, a grid tap during that refresh, and the
 * no-internet layout once the server is stopped.
 */
package developer.shivam.wallstack.activity;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import developer.shivam.wallstack.AppTestBase;
import developer.shivam.wallstack.R;
import developer.shivam.wallstack.model.Wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CategoryWallpaperActivityTest extends AppTestBase {

    @Test
    public void tappedCategoryOpensItsWallpapers() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = main.findViewById(R.id.lvCategories);
        // The category list comes from the server, so the adapter exists only after the response
        // is handled on the main looper.
        waitFor(() -> categories.getAdapter() != null);
        // Creates and binds a holder directly instead of depending on RecyclerView layout, so any
        // position can be clicked.
        RecyclerView.ViewHolder row = categories.getAdapter().createViewHolder(categories, 0);
        // Position 4 is expected to be Stock Wallpapers, which holds two wallpapers on the server.
        categories.getAdapter().bindViewHolder(row, 4);
        row.itemView.performClick();

        CategoryWallpaperActivity activity = startedActivity(main, CategoryWallpaperActivity.class);
        assertEquals("Stock Wallpapers", activity.getSupportActionBar().getTitle());
        assertEquals("2 wallpapers", activity.getSupportActionBar().getSubtitle());
        waitFor(() -> activity.wallpapersRecycler.getAdapter() != null);
        assertEquals(List.of("Blue Gradient", "Purple"), names(activity.wallpapers));
        assertEquals(2, activity.wallpapersRecycler.getAdapter().getItemCount());

        waitFor(() -> activity.wallpapersRecycler.findViewHolderForAdapterPosition(1) != null);
        // Refresh is pulled before the tap, so the click happens while the list reloads and must
        // still report the tapped wallpaper.
        pullToRefresh(activity.getWindow().getDecorView());
        activity.wallpapersRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Purple", ((Wallpaper) shadowOf(activity).getNextStartedActivity().getSerializableExtra("wallpaper")).getName());
        // Waits for the refresh to repopulate the list before the server goes down, so the next
        // refresh is the one that fails.
        waitFor(() -> activity.wallpapers.size() == 2);

        server.stop();
        pullToRefresh(activity.getWindow().getDecorView());
        // A failed refresh must show the no-internet layout and hide the grid as INVISIBLE, not
        // GONE.
        waitFor(() -> activity.noInternetLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, activity.wallpapersRecycler.getVisibility());
    }

    @Test
    public void drawerCategoryWithSpacesReachesTheServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu()
                .performIdentifierAction(R.id.bikesAndMotorcycles, 0);

        CategoryWallpaperActivity activity = startedActivity(main, CategoryWallpaperActivity.class);
        assertEquals("Bikes and Motorcycles", activity.getSupportActionBar().getTitle());
        waitFor(() -> activity.wallpapersRecycler.getAdapter() != null);
        // Checked only after loading, unlike the tap path, where the subtitle is right from the
        // start.
        assertEquals("2 wallpapers", activity.getSupportActionBar().getSubtitle());
        assertEquals(List.of("Chrome Bike", "Dirt Track"), names(activity.wallpapers));
    }
}
