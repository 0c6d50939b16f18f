/*
 * Shows one wallpaper, passed as a serialized "wallpaper" extra and bound into the layout by data
 * binding, with controls to view, download, set, share, favourite or report it. Opening the screen
 * posts a view count to updateCount.php. Every image action goes through downloadWallpaper, which
 * hands the wallpaper to WallpaperDownloader and then, by action code, shows a toast, opens
 * PreviewActivity or WallpaperViewActivity with the local file path, or starts a share chooser.
 * The favourite button toggles membership in FavouritesDatabase and swaps its star icon to match,
 * with each database use wrapped in open and close.
 */
package developer.shivam.wallstack.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import developer.shivam.network.NetworkRequest;
import developer.shivam.network.ResponseListener;
import developer.shivam.wallstack.R;
import developer.shivam.wallstack.databinding.ActivityDescriptionBinding;
import developer.shivam.wallstack.model.Wallpaper;
import developer.shivam.wallstack.utils.FavouritesDatabase;
import developer.shivam.wallstack.utils.ServerSettings;
import developer.shivam.wallstack.utils.WallpaperDownloader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DescriptionActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = DescriptionActivity.class.getName();
    Context context = this;
    Wallpaper wallpaper;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    ImageView wallpaperImage;
    FloatingActionButton favouriteFab;
    ProgressDialog progressDialog;
    /**
     * Kept for the life of the activity but held open only inside onCreate and the favourite
     * branch of onClick.
     */
    FavouritesDatabase favouritesDb;

    /**
     * The two constant sets overlap in value. ACTION_DOWNLOAD equals ACTION_SAVE (0) and
     * ACTION_SET_WALLPAPER equals ACTION_PREVIEW (1), so downloadWallpaper treats a download as a
     * save and a set-wallpaper request as a preview. updateCount compares only against
     * ACTION_DOWNLOAD.
     */
    private final int ACTION_DOWNLOAD = 0, ACTION_SET_WALLPAPER = 1;
    private final int ACTION_SAVE = 0, ACTION_PREVIEW = 1, ACTION_SHARE = 2;
    /**
     * Not final, unlike the others, but never reassigned here, and its value 3 keeps it apart from
     * the codes 0 to 2.
     */
    private int ACTION_VIEW = 3;

    /**
     * Any type other than ACTION_DOWNLOAD is sent as a view, so onCreate's updateCount(1) posts
     * update_type "views". A JSONException while building the body only prints its trace, and the
     * post still goes out with whatever fields were already put.
     */
    private void updateCount(int type) {
        JSONObject data = new JSONObject();

        try {
            data.put("id", wallpaper.getId());

            if (type == ACTION_DOWNLOAD)
                data.put("update_type", "downloads");
            else
                data.put("update_type", "views");

            data.put("auth_token", "YOUR_AUTH_TOKEN");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply is only logged. Nothing on screen waits for it or changes because of it.
        NetworkRequest.with(context)
                .setUrl(ServerSettings.getServerUrl(context) + "/updateCount.php")
                .post(data)
                .execute(new ResponseListener() {
                    @Override
                    public void onError(int errorCode, String message, String detailedErrorMessage) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.d("DescriptionActivity", response);
                    }
                });
    }

    /**
     * Each call builds its own WallpaperDownloader and listener. The captured action code decides
     * what is done with the file once it is ready.
     */
    private void downloadWallpaper(final int action) {
        new WallpaperDownloader(this, wallpaper)
                .download(new WallpaperDownloader.DownloadListener() {
                    @Override
                    public void onDownloadStarted() {
                        // Each download assigns a new dialog to the field, so onProgressChanged
                        // and the dismiss calls act on the dialog of the latest download.
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Downloading!");
                        progressDialog.setCancelable(true);
                        // The maximum of 100 matches onProgressChanged, which is given a percentage from
                        // 0 to 100.
                        progressDialog.setMax(100);
                        progressDialog.setIndeterminate(false);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.show();
                    }

                    @Override
                    public void onProgressChanged(int percentage) {
                        progressDialog.setProgress(percentage);
                    }

                    @Override
                    public void onFileAvailable(File downloadedFile) {
                        // These branches mirror onDownloadSuccess but leave progressDialog untouched.
                        // Only onDownloadError and onDownloadSuccess dismiss it.
                        if (action == ACTION_SAVE) {
                            Toast.makeText(context, "Already downloaded.", Toast.LENGTH_SHORT).show();
                        } else if (action == ACTION_PREVIEW) {
                            Intent i = new Intent(context, PreviewActivity.class);
                            i.putExtra("wallpaper", wallpaper);
                            i.putExtra("file_path", downloadedFile.getPath());
                            startActivity(i);
                        } else if (action == ACTION_VIEW) {
                            Intent i = new Intent(context, WallpaperViewActivity.class);
                            i.putExtra("wallpaper", wallpaper);
                            i.putExtra("file_path", downloadedFile.getPath());
                            startActivity(i);
                        } else {
                            // The else branch covers every remaining code, and the only one passed
                            // here is ACTION_SHARE (2) from the menu. Uri.fromFile hands the
                            // receiving app a file URI for the local download.
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/jpeg");
                            share.putExtra(Intent.EXTRA_TEXT, "WallStack - HD Wallpapers" + "\nhttps://link.example/app");
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(downloadedFile));
                            startActivity(Intent.createChooser(share, "Share Image"));
                        }
                    }

                    @Override
                    public void onDownloadError() {
                        // Without a network this comes before any progress dialog exists.
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        Toast.makeText(context, "Download cancelled.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownloadSuccess(File downloadedFile) {
                        progressDialog.dismiss();

                        // Each branch matches onFileAvailable, run after the dialog is dismissed.
                        // Only the save case words its toast differently.
                        if (action == ACTION_SAVE) {
                            Toast.makeText(context, "Wallpaper downloaded.", Toast.LENGTH_SHORT).show();
                        } else if (action == ACTION_PREVIEW) {
                            Intent i = new Intent(context, PreviewActivity.class);
                            i.putExtra("wallpaper", wallpaper);
                            i.putExtra("file_path", downloadedFile.getPath());
                            startActivity(i);
                        } else if (action == ACTION_VIEW) {
                            Intent i = new Intent(context, WallpaperViewActivity.class);
                            i.putExtra("wallpaper", wallpaper);
                            i.putExtra("file_path", downloadedFile.getPath());
                            startActivity(i);
                        } else {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/jpeg");
                            share.putExtra(Intent.EXTRA_TEXT, "WallStack - HD Wallpapers" + "\nhttps://link.example/app");
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(downloadedFile));
                            startActivity(Intent.createChooser(share, "Share Image"));
                        }
                    }
                });
    }

    /**
     * Opens a connection just for the insert and closes it before returning.
     */
    private void addToFavourites() {
        FavouritesDatabase db = new FavouritesDatabase(context);

        db.open();

        db.addFavourite(wallpaper);

        db.close();
    }

    @Override
    public void onClick(View v) {
        // The image and the two buttons all route to downloadWallpaper with different codes. Only
        // the favourite button works without downloading.
        switch (v.getId()) {
            case R.id.ivWallpaper: {
                downloadWallpaper(ACTION_VIEW);
                break;
            }
            case R.id.btnDownloadWallpaper: {
                downloadWallpaper(ACTION_DOWNLOAD);
                break;
            }
            case R.id.btnSetWallpaper: {
                downloadWallpaper(ACTION_SET_WALLPAPER);
                break;
            }
            case R.id.fabAddToFavourites: {
                // favouritesDb is opened here for isFavourite and removeFavourite. addToFavourites opens and
                // closes its own FavouritesDatabase while this one stays open.
                favouritesDb.open();

                // The icon is swapped right after the database change so the star follows
                // membership, filled when the wallpaper is a favourite and outlined when not, the
                // same mapping onCreate uses.
                if (favouritesDb.isFavourite(wallpaper.getId())) {
                    favouritesDb.removeFavourite(wallpaper.getId());
                    favouriteFab.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_border_primary_coloured));
                } else {
                    addToFavourites();
                    favouriteFab.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_primary_coloured));
                }

                favouritesDb.close();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before anything else because the binding, the title, the favourite check and the
        // image load below all dereference it.
        wallpaper = (Wallpaper) getIntent().getSerializableExtra("wallpaper");

        ActivityDescriptionBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_description);
        binding.setWallpaper(wallpaper);

        favouritesDb = new FavouritesDatabase(context);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(wallpaper.getName());
        }

        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        // The expanded title is transparent, so the name shows only once the toolbar collapses,
        // and then in white.
        collapsingToolbar.setExpandedTitleColor(Color.TRANSPARENT);

        favouriteFab = findViewById(R.id.fabAddToFavourites);
        favouriteFab.setOnClickListener(this);
        favouriteFab.show();

        // Opened only for this lookup and closed right after. onClick reopens it on each tap.
        favouritesDb.open();

        if (favouritesDb.isFavourite(wallpaper.getId()))
            favouriteFab.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_primary_coloured));
        else
            favouriteFab.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_border_primary_coloured));

        favouritesDb.close();

        wallpaperImage = findViewById(R.id.ivWallpaper);
        wallpaperImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        wallpaperImage.setOnClickListener(this);
        // Glide fetches the remote image only for display. The file the actions use comes from
        // WallpaperDownloader.
        Glide.with(context).load(wallpaper.getImage()).into(wallpaperImage);

        findViewById(R.id.btnSetWallpaper).setOnClickListener(this);
        findViewById(R.id.btnDownloadWallpaper).setOnClickListener(this);

        // Counts one view per creation of this activity.
        updateCount(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wallpaper_description_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home: {
                handled = true;
                onBackPressed();
                break;
            }
            case R.id.settings: {
                startActivity(new Intent(context, SettingsActivity.class));
                handled = true;
                break;
            }
            case R.id.share: {
                // Sharing needs a local file, so it goes through a download first.
                downloadWallpaper(ACTION_SHARE);
                handled = true;
                break;
            }
            case R.id.report: {
                // The wallpaper's name and image value are appended after four line breaks so the
                // report names the image it concerns.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("text/plain");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "Report - WallStack");
                email.putExtra(Intent.EXTRA_TEXT, "your content here..." + "\n\n\n\n" +
                        wallpaper.getName() + "\n" + wallpaper.getImage());
                startActivity(Intent.createChooser(email, null));
                handled = true;
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
