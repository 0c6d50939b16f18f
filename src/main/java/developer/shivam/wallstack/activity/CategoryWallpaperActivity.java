/*
 * Shows the wallpapers of one category in a two-column staggered grid, fetched from the server by
 * category name. onCreate takes the name from a serialized Category extra or else from a plain
 * "category_name" string extra, sets the toolbar title and calls loadWallpapers, and a pull to
 * refresh repeats that call. loadWallpapers sends a GET request. On success it builds a fresh
 * WallpaperAdapter from the parsed response, and on any failure it swaps the grid for the
 * no-connection layout. Tapping a grid cell opens DescriptionActivity with that wallpaper and a
 * shared-element transition.
 */
package developer.shivam.wallstack.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import developer.shivam.network.NetworkRequest;
import developer.shivam.network.ResponseListener;
import developer.shivam.wallstack.R;
import developer.shivam.wallstack.adapter.WallpaperAdapter;
import developer.shivam.wallstack.model.Category;
import developer.shivam.wallstack.model.Wallpaper;
import developer.shivam.wallstack.utils.ResponseParser;
import developer.shivam.wallstack.utils.ServerSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryWallpaperActivity extends AppCompatActivity {

    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout noInternetLayout;
    RecyclerView wallpapersRecycler;
    Toolbar toolbar;
    /**
     * Set only when the intent carries a serialized "category" extra, and the refresh listener
     * reads it only under that same check.
     */
    Category category;
    /**
     * This field is reassigned on every successful load and on refresh. The click listener reads
     * the list of the adapter on screen instead, which a refresh leaves in place until it succeeds.
     */
    List<Wallpaper> wallpapers = new ArrayList<>();
    /**
     * Lets the anonymous listeners below reach the activity as a Context without writing
     * CategoryWallpaperActivity.this.
     */
    Context context = this;

    /**
     * The wallpaper is read from the adapter currently attached, so the position always indexes
     * the list that produced the tapped cell. The tapped view is handed to the transition as the
     * shared element under the name "shared".
     */
    WallpaperAdapter.OnWallpaperClickListener clickListener = new WallpaperAdapter.OnWallpaperClickListener() {
        @Override
        public void onWallpaperClick(View v, int position) {
            Intent wallpaperDescription = new Intent(context, DescriptionActivity.class);
            wallpaperDescription.putExtra("wallpaper", ((WallpaperAdapter) wallpapersRecycler.getAdapter()).getWallpaper(position));

            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(CategoryWallpaperActivity.this, v, "shared");

            startActivity(wallpaperDescription, options.toBundle());
        }
    };

    /**
     * Shows the refresh spinner, requests getWallpapers.php for the given name, and clears the
     * spinner on both outcomes. Success shows the grid and hides the no-connection layout, and an
     * error does the reverse, so exactly one of the two is left visible after a load.
     */
    private void loadWallpapers(String category) {
        swipeRefreshLayout.setRefreshing(true);

        // This is a one-element array so the anonymous listener can write the count. A captured
        // local int could not be assigned.
        final int[] totalCount = new int[1];

        // Category names such as "Bikes and Motorcycles" contain spaces, so the name is encoded
        // as a query value.
        String url = ServerSettings.getServerUrl(context) + "/getWallpapers.php?name=" + Uri.encode(category);

        NetworkRequest.with(context)
                .setUrl(url)
                .get()
                .execute(new ResponseListener() {
                    @Override
                    public void onError(int errorCode, String message, String detailedErrorMessage) {
                        swipeRefreshLayout.setRefreshing(false);
                        wallpapersRecycler.setVisibility(View.INVISIBLE);
                        if (noInternetLayout.getVisibility() == View.INVISIBLE)
                            noInternetLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // If getInt throws, the response is handled as an error.
                            totalCount[0] = new JSONObject(response).getInt("totalCount");

                            // Only reached once totalCount has parsed, so a response without it
                            // never replaces the list.
                            wallpapers = ResponseParser.parseWallpapers(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The raw response goes in as the detailed message so a bad payload is
                            // shown through the same view switch as a network error. The return
                            // leaves the previous adapter and grid untouched.
                            onError(0, e.getMessage(), response);
                            return;
                        }

                        // The server's totalCount replaces the subtitle that onCreate set from
                        // Category.getCount. For example, a category passed with count 40 shows
                        // "40 wallpapers" until a response with totalCount 42 changes it to "42
                        // wallpapers".
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setSubtitle(totalCount[0] + " wallpapers");
                        }

                        // A new layout manager and a new adapter are attached on every success, so
                        // a refresh rebuilds the grid from the new list instead of updating the
                        // old adapter in place.
                        wallpapersRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

                        WallpaperAdapter adapter = new WallpaperAdapter(CategoryWallpaperActivity.this, wallpapers);
                        adapter.setOnWallpaperClickListener(clickListener);
                        wallpapersRecycler.setAdapter(adapter);

                        swipeRefreshLayout.setRefreshing(false);
                        wallpapersRecycler.setVisibility(View.VISIBLE);
                        if (noInternetLayout.getVisibility() == View.VISIBLE)
                            noInternetLayout.setVisibility(View.INVISIBLE);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_wallpaper);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        noInternetLayout = findViewById(R.id.noInternetConnectionLayout);
        wallpapersRecycler = findViewById(R.id.rvCategoryWallpapers);
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The serialized Category is checked first. Without it the activity falls back to the
        // "category_name" string sent from MainActivity's drawer, and no subtitle appears until
        // the first load succeeds.
        if (getIntent().getSerializableExtra("category") != null) {
            category = (Category) getIntent().getSerializableExtra("category");

            getSupportActionBar().setTitle(category.getName());

            getSupportActionBar().setSubtitle(category.getCount() + " wallpapers");

            loadWallpapers(category.getName());
        } else {
            String categoryName = getIntent().getStringExtra("category_name");
            getSupportActionBar().setTitle(categoryName);

            loadWallpapers(categoryName);
        }

        // Refresh reads the same intent extras as onCreate, so it always reloads the category the
        // activity was opened with.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                wallpapers = new ArrayList<>();
                if (getIntent().getSerializableExtra("category") != null) {
                    loadWallpapers(category.getName());
                } else {
                    String categoryName = getIntent().getStringExtra("category_name");
                    loadWallpapers(categoryName);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate finishes through onBackPressed instead of
            // navigating to a parent activity.
            case android.R.id.home: {
                onBackPressed();
                handled = true;
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
