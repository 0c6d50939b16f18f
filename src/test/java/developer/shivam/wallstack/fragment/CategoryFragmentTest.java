/*
 * Drives the Categories tab of MainActivity under Robolectric against the server held by
 * AppTestBase, checking both the loaded list and the view shown when a refresh fails.
 * loadedCategoriesTab builds the activity, takes the view of tab 0 and waits until its
 * RecyclerView has an adapter, which both tests treat as the end of the first load. rows turns
 * every adapter position into "name: count" text, so it reads all items whether or not they are on
 * screen.
 */
package developer.shivam.wallstack.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import developer.shivam.wallstack.AppTestBase;
import developer.shivam.wallstack.R;
import developer.shivam.wallstack.activity.MainActivity;

import static org.junit.Assert.assertEquals;

public class CategoryFragmentTest extends AppTestBase {

    /** Launches the app and waits for the Categories tab's first load. */
    private static View loadedCategoriesTab() throws InterruptedException {
        View tab = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 0).getView();
        RecyclerView list = tab.findViewById(R.id.lvCategories);
        // Until the adapter is set, rows would throw on getItemCount, so waiting here makes the
        // adapter's presence the sign that the categories arrived.
        waitFor(() -> list.getAdapter() != null);
        return tab;
    }

    @Test
    public void categoriesTabListsServerCategoriesWithCounts() throws Exception {
        View tab = loadedCategoriesTab();
        RecyclerView list = tab.findViewById(R.id.lvCategories);

        // Each string is the tvCategoryName text, ": ", then the tvWallpaperCount text, in adapter
        // order, so a change in the order or in the count wording fails this.
        assertEquals(List.of("Cars: 2 wallpapers", "Bikes and Motorcycles: 2 wallpapers", "Cute Animals: 2 wallpapers",
                "Nature and Landscape: 2 wallpapers", "Stock Wallpapers: 2 wallpapers"), rows(list));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.noInternetConnectionLayout).getVisibility());
    }

    @Test
    public void failedRefreshHidesListAndShowsNoConnection() throws Exception {
        View tab = loadedCategoriesTab();
        RecyclerView list = tab.findViewById(R.id.lvCategories);

        // The server is stopped before the pull, so the refresh gets no answer; the no-connection
        // layout is waited for rather than checked at once because the result comes back
        // asynchronously.
        server.stop();
        pullToRefresh(tab);
        View noConnection = tab.findViewById(R.id.noInternetConnectionLayout);
        waitFor(() -> noConnection.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder with view type 0 is created and bound for each position, which
            // assumes a single item type but does not depend on layout or scrolling.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(R.id.tvCategoryName)).getText() + ": "
                    + ((TextView) holder.itemView.findViewById(R.id.tvWallpaperCount)).getText());
        }
        return rows;
    }
}
