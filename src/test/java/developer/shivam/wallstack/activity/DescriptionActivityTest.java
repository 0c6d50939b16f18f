/*
 * Checks DescriptionActivity as opened by a real tap in the first cell of MainActivity's New tab.
 * It covers the text fields taken from the Wallpaper, the image load, the view count sent to the
 * server, the Report mail and the favourite star. The star test follows the favourite through a
 * second DescriptionActivity built from the same intent and into MainActivity's Favourites tab,
 * showing the choice is stored, not just held by the activity that made it. openFirstWallpaper and
 * favouritesOf wait on the main looper because the grids fill only after asynchronous loading.
 */
package developer.shivam.wallstack.activity;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import developer.shivam.wallstack.AppTestBase;
import developer.shivam.wallstack.R;
import developer.shivam.wallstack.fragment.WallpaperFragment;
import developer.shivam.wallstack.model.Wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DescriptionActivityTest extends AppTestBase {

    /** Taps the New tab's first grid cell, as a user does, and opens the description it starts. */
    private DescriptionActivity openFirstWallpaper() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 1 is New, the tab MainActivity selects at start, so its fragment view already exists
        // here.
        RecyclerView grid = tab(main, 1).getView().findViewById(R.id.rvWallpapers);
        // A holder for position 0 exists only once the grid is both filled and laid out, so this
        // waits for both.
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        return startedActivity(main, DescriptionActivity.class);
    }

    private static String text(DescriptionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedWallpaperShowsItsDescriptionAndCountsAView() throws Exception {
        // Read before opening, so the increase is measured against the server's real starting
        // count rather than an assumed one.
        int views = serverWallpapers().get(0).getViews();
        DescriptionActivity activity = openFirstWallpaper();

        // The first New wallpaper is expected to be Red Racer; the action bar title is the
        // wallpaper's name.
        assertEquals("Red Racer", activity.getSupportActionBar().getTitle());
        assertEquals("Red Racer", text(activity, R.id.tvName));
        assertEquals("Cars", text(activity, R.id.tvCategory));
        assertEquals("© CC0", text(activity, R.id.tvLicence));
        assertEquals("Added on - 2017-01-03", text(activity, R.id.tvAddedOn));
        assertEquals("From - Pixel Garage", text(activity, R.id.tvSourceName));
        assertEquals("https://source.example/red-racer", text(activity, R.id.tvSourceLink));
        // The image loads asynchronously, so the test waits for its drawable.
        waitFor(() -> activity.wallpaperImage.getDrawable() != null);
        // Opening the description counts one view on the server, so the first wallpaper's views
        // must reach the count read earlier plus one.
        waitForServer(wallpapers -> wallpapers.get(0).getViews() == views + 1);
    }

    @Test
    public void reportMailsTheNameAndImageUrl() throws Exception {
        DescriptionActivity activity = openFirstWallpaper();
        // clickMenuItem dispatches the options item as if the user had chosen it.
        shadowOf(activity).clickMenuItem(R.id.report);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Report - WallStack", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the ending is fixed: the name, a newline and the image URL; any text before them
        // can change.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("Red Racer\n" + activity.wallpaper.getImage()));
        // The URL carries the space percent-encoded, e.g. Red Racer appears as Red%20Racer.
        assertTrue(activity.wallpaper.getImage().endsWith("/images/1/image/Red%20Racer.jpg"));
    }

    @Test
    public void starTogglesTheFavouriteAndTheFavouritesTabFollows() throws Exception {
        DescriptionActivity activity = openFirstWallpaper();
        FloatingActionButton star = activity.findViewById(R.id.fabAddToFavourites);
        // getCreatedFromResId shows which drawable the button shows: the bordered star means not a
        // favourite, the filled one means favourite.
        assertEquals(R.drawable.ic_star_border_primary_coloured, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(R.drawable.ic_star_primary_coloured, shadowOf(star.getDrawable()).getCreatedFromResId());

        Wallpaper shown = activity.wallpaper;
        // A new activity from the same intent reads the favourite state afresh, so a filled star
        // here proves the state was stored.
        DescriptionActivity reopened = Robolectric.buildActivity(DescriptionActivity.class, activity.getIntent()).setup().get();
        FloatingActionButton reopenedStar = reopened.findViewById(R.id.fabAddToFavourites);
        assertEquals(R.drawable.ic_star_primary_coloured, shadowOf(reopenedStar.getDrawable()).getCreatedFromResId());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 4 is Favourites.
        WallpaperFragment favourites = (WallpaperFragment) tab(main, 4);
        List<Wallpaper> listed = favouritesOf(favourites);
        assertEquals(1, listed.size());
        Wallpaper saved = listed.get(0);
        // Every field must survive storage unchanged. The only exception is the thumbnail, which
        // is compared with its spaces as %20 because the saved copy holds the encoded form.
        assertEquals(List.of(shown.getId(), shown.getName(), shown.getCategory(), shown.getLicence(), shown.getAddedOn(),
                        shown.getSourceName(), shown.getSourceLink(), shown.getImage(), shown.getQuadHdImage(),
                        shown.getFullHdImage(), shown.getHdImage(), shown.getThumbnail().replace(" ", "%20"),
                        shown.getViews(), shown.getDownloads()),
                List.of(saved.getId(), saved.getName(), saved.getCategory(), saved.getLicence(), saved.getAddedOn(),
                        saved.getSourceName(), saved.getSourceLink(), saved.getImage(), saved.getQuadHdImage(),
                        saved.getFullHdImage(), saved.getHdImage(), saved.getThumbnail(),
                        saved.getViews(), saved.getDownloads()));
        View noFavourites = favourites.getView().findViewById(R.id.noFavouritesFound);
        // The empty message is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, noFavourites.getVisibility());

        // Unstarring from the second activity must undo the stored favourite, not just change the
        // icon.
        reopenedStar.performClick();
        assertEquals(R.drawable.ic_star_border_primary_coloured, shadowOf(reopenedStar.getDrawable()).getCreatedFromResId());
        // The tab's list is reloaded by a pull refresh before checking that it is empty and that
        // the empty message shows again.
        pullToRefresh(favourites.getView());
        assertEquals(0, favouritesOf(favourites).size());
        assertEquals(View.VISIBLE, noFavourites.getVisibility());
    }

    /** What the Favourites tab's grid shows. */
    private static List<Wallpaper> favouritesOf(WallpaperFragment tab) throws Exception {
        RecyclerView grid = tab.getView().findViewById(R.id.rvWallpapers);
        waitFor(() -> grid.getAdapter() != null);
        // Reads the adapter's private list by reflection, because WallpaperAdapter exposes items
        // only one at a time by position.
        return org.robolectric.util.ReflectionHelpers.getField(grid.getAdapter(), "wallpapers");
    }
}
