/*
 * Shows a two-column staggered grid of wallpapers whose source depends on the "type" argument. The
 * FAVOURITES_WALLPAPERS type reads the local favourites database, and any other type fetches the
 * server's full list, sorted by views or downloads for the two top types. onAttach reads the
 * context and type, onCreateView binds the views and calls loadWallpapers, and a pull-to-refresh
 * gesture resets the list and calls it again. Both paths fill the shared wallpapers list and end
 * in showWallpapers, which rebuilds the adapter and toggles the no-connection and no-favourites
 * layouts. Tapping a tile opens DescriptionActivity with that wallpaper attached.
 */
package developer.shivam.wallstack.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import developer.shivam.network.NetworkRequest;
import developer.shivam.network.ResponseListener;
import developer.shivam.wallstack.R;
import developer.shivam.wallstack.activity.DescriptionActivity;
import developer.shivam.wallstack.adapter.WallpaperAdapter;
import developer.shivam.wallstack.model.Wallpaper;
import developer.shivam.wallstack.utils.FavouritesDatabase;
import developer.shivam.wallstack.utils.ResponseParser;
import developer.shivam.wallstack.utils.ServerSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WallpaperFragment extends Fragment {

    Context context;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout noInternetLayout;
    RelativeLayout noFavouritesLayout;
    WallpaperAdapter adapter;
    /**
     * Shared by both load paths and handed to each new adapter. Each load replaces the list
     * instead of appending to it.
     */
    List<Wallpaper> wallpapers = new ArrayList<>();
    /**
     * Holds "" until onAttach reads the argument. While it is empty, loadWallpapers starts the
     * spinner but loads nothing.
     */
    String type = "";

    public WallpaperFragment() {

    }

    /**
     * Dispatches on type. The favourites value reads the local database. Any other non-empty
     * value, including TOP_VIEWED, TOP_DOWNLOADS or one neither sort recognises, goes to the
     * server fetch, which receives the type to choose its sort.
     */
    public void loadWallpapers() {
        swipeRefreshLayout.setRefreshing(true);
        if (!type.equals("")) {
            switch (type) {
                case "FAVOURITES_WALLPAPERS":
                    loadFavourites();
                    break;
                default:
                    fetchWallpapers(type);
                    break;
            }
        }
    }

    /**
     * Rebuilds the list synchronously from every row of the favourites cursor, then closes the
     * cursor and database before displaying it. An empty table gives an empty list, which
     * showWallpapers turns into the no-favourites layout.
     */
    public void loadFavourites() {
        wallpapers = new ArrayList<>();
        FavouritesDatabase database = new FavouritesDatabase(context);
        database.open();
        Cursor cursor = database.getFavourites();
        cursor.moveToFirst();
        // moveToPosition visits rows 0 through count-1. With zero rows the loop body never runs.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            Wallpaper wallpaper = new Wallpaper();
            wallpaper.setId(cursor.getInt(cursor.getColumnIndex("id")));
            wallpaper.setName(cursor.getString(cursor.getColumnIndex("name")));
            wallpaper.setCategory(cursor.getString(cursor.getColumnIndex("category")));
            wallpaper.setSourceName(cursor.getString(cursor.getColumnIndex("source_name")));
            wallpaper.setSourceLink(cursor.getString(cursor.getColumnIndex("source_link")));
            // Spaces in stored URLs become %20, so "my wall.jpg" becomes "my%20wall.jpg".
            // replaceAll reads the single space as a pattern that matches only literal spaces,
            // giving the same result as replace on the thumbnail.
            wallpaper.setImage(cursor.getString(cursor.getColumnIndex("image")).replaceAll(" ", "%20"));
            wallpaper.setQuadHdImage(cursor.getString(cursor.getColumnIndex("quad_hd_image")).replaceAll(" ", "%20"));
            wallpaper.setFullHdImage(cursor.getString(cursor.getColumnIndex("full_hd_image")).replaceAll(" ", "%20"));
            wallpaper.setHdImage(cursor.getString(cursor.getColumnIndex("hd_image")).replaceAll(" ", "%20"));
            wallpaper.setLicence(cursor.getString(cursor.getColumnIndex("licence")));
            wallpaper.setAddedOn(cursor.getString(cursor.getColumnIndex("added_on")));
            wallpaper.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")).replace(" ", "%20"));
            wallpaper.setViews(cursor.getInt(cursor.getColumnIndex("views")));
            wallpaper.setDownloads(cursor.getInt(cursor.getColumnIndex("downloads")));
            wallpapers.add(wallpaper);
        }
        cursor.close();
        database.close();
        showWallpapers();
    }

    /**
     * Reached only after a load succeeds, so it hides the no-connection layout and shows the grid.
     */
    public void showWallpapers() {
        if (noInternetLayout.getVisibility() == View.VISIBLE) {
            noInternetLayout.setVisibility(View.INVISIBLE);
        }
        recyclerView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        // The no-favourites layout is set only for the favourites type. Other types leave it as
        // the layout file declares it.
        if (type.equals("FAVOURITES_WALLPAPERS")) {
            if (wallpapers.size() == 0) {
                noFavouritesLayout.setVisibility(View.VISIBLE);
            } else {
                noFavouritesLayout.setVisibility(View.INVISIBLE);
            }
        }
        // A new layout manager and adapter on every call mean each load's results replace the grid
        // outright.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new WallpaperAdapter(getActivity(), wallpapers);
        adapter.setOnWallpaperClickListener(new WallpaperAdapter.OnWallpaperClickListener() {
            @Override
            public void onWallpaperClick(View v, int position) {
                Intent intent = new Intent(context, DescriptionActivity.class);
                // Looks up the tapped item through the adapter and passes it as a Serializable
                // extra, which Wallpaper implements.
                intent.putExtra("wallpaper", adapter.getWallpaper(position));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newWallpapersView = inflater.inflate(R.layout.fragment_new_wallpaper, container, false);
        noInternetLayout = newWallpapersView.findViewById(R.id.noInternetConnectionLayout);
        noFavouritesLayout = newWallpapersView.findViewById(R.id.noFavouritesFound);
        swipeRefreshLayout = newWallpapersView.findViewById(R.id.swipeRefreshLayout);
        // Resets the shared list before reloading through the same path as the first load.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                wallpapers = new ArrayList<>();
                loadWallpapers();
            }
        });
        recyclerView = newWallpapersView.findViewById(R.id.rvWallpapers);
        recyclerView.setHasFixedSize(true);
        loadWallpapers();
        return newWallpapersView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The creator of the fragment must supply the type in its arguments. It is read here,
        // before onCreateView starts the first load.
        this.type = getArguments().getString("type");
    }

    /**
     * Requests every wallpaper (name=all) whatever the type. The type only decides how the parsed
     * list is sorted afterwards, and any other type keeps the server's order.
     */
    public void fetchWallpapers(final String type) {
        NetworkRequest
                .with(context)
                .setUrl(ServerSettings.getServerUrl(context) + "/getWallpapers.php?name=all")
                .get()
                .execute(new ResponseListener() {
                    @Override
                    public void onError(int errorCode, String message, String detailedErrorMessage) {
                        // On failure the spinner stops, the grid is hidden and the no-connection
                        // layout is shown.
                        swipeRefreshLayout.setRefreshing(false);
                        recyclerView.setVisibility(View.INVISIBLE);
                        if (noInternetLayout.getVisibility() == View.INVISIBLE) {
                            noInternetLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        wallpapers = ResponseParser.parseWallpapers(response);
                        // Sorts by descending view count, so views 5, 40 and 12 become 40, 12, 5.
                        if (type.equals("TOP_VIEWED")) {
                            Collections.sort(wallpapers, new Comparator<Wallpaper>() {
                                @Override
                                public int compare(Wallpaper firstWallpaper, Wallpaper secondWallpaper) {
                                    return secondWallpaper.getViews() - firstWallpaper.getViews();
                                }
                            });
                        } else if (type.equals("TOP_DOWNLOADS")) {
                            // Same descending order by download count, so downloads 3, 9 and 1
                            // become 9, 3, 1.
                            Collections.sort(wallpapers, new Comparator<Wallpaper>() {
                                @Override
                                public int compare(Wallpaper firstWallpaper, Wallpaper secondWallpaper) {
                                    return secondWallpaper.getDownloads() - firstWallpaper.getDownloads();
                                }
                            });
                        }
                        showWallpapers();
                    }
                });
    }
}
