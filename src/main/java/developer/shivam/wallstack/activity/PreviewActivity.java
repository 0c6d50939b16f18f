/*
 * Shows a downloaded wallpaper full screen and applies it as the device wallpaper. onCreate reads
 * the Wallpaper model and a file path from the launching intent, shows the file, decodes it into
 * the shared bitmap field and, on API levels above 19, blurs the thumbnail into a background view.
 * A tap runs SetWallpaperTask, which shows a progress dialog, calls applyWallpaper off the main
 * thread with that bitmap and reports the outcome in a toast. A long press instead offers the file
 * to another app.
 */
package developer.shivam.wallstack.activity;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import jp.wasabeef.blurry.Blurry;

import developer.shivam.wallstack.R;
import developer.shivam.wallstack.model.Wallpaper;

import java.io.File;
import java.io.IOException;

public class PreviewActivity extends AppCompatActivity {

    Button setButton;
    /**
     * Holds the activity itself. The Glide, Blurry, toast and dialog calls all use it, including
     * those made from the inner task.
     */
    Context context = this;
    File file;
    Wallpaper wallpaper;
    String filePath;
    /**
     * Decoded in onCreate only when the file exists. It stays null when the file is missing or
     * decoding fails, and the click handler checks for that before starting the task.
     */
    Bitmap bitmap;
    ImageView wallpaperView;
    ImageView blurView;

    private WallpaperManager wallpaperManager;
    /**
     * Replaced on each tap; onDestroy uses it to reach the latest task's dialog.
     */
    private SetWallpaperTask setWallpaperTask;

    /**
     * Runs on the task's background thread. Returns true only when setBitmap finishes without an
     * IOException. Any such exception is logged and yields false, which showResult turns into the
     * failure toast.
     */
    private boolean applyWallpaper(Bitmap bitmap) {

        int deviceWidth = wallpaperManager.getDesiredMinimumWidth();
        int deviceHeight = wallpaperManager.getDesiredMinimumHeight();
        boolean isWallpaperSet = false;

        try {
            // Passes back the manager's own desired minimum size, so the suggestion keeps the
            // current dimensions rather than the bitmap's.
            wallpaperManager.suggestDesiredDimensions(deviceWidth, deviceHeight);
            wallpaperManager.setBitmap(bitmap);
            /*
            After work is done...set wallpaper set to true
             */
            isWallpaperSet = true;

        } catch (IOException e) {
            Log.d("PREVIEW_ACTIVITY", e.getMessage());
        }
        return isWallpaperSet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);
        wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        wallpaper = (Wallpaper) getIntent().getSerializableExtra("wallpaper");
        filePath = getIntent().getStringExtra("file_path");
        wallpaperView = findViewById(R.id.ivWallpaper);
        blurView = findViewById(R.id.blurImageView);
        setButton = findViewById(R.id.btnSetWallpaper);

        // KITKAT is API 19, so only API 20 and up load the thumbnail and blur it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Glide.with(context).load(wallpaper.getThumbnail()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                    // With radius 100 and async(), the blur runs off the main thread and the
                    // result is set on blurView when it finishes.
                    Blurry.with(context)
                            .radius(100)
                            .async()
                            .from(bitmap)
                            .into(blurView);
                }
            });
        } else {

            /*
            Up to API 19 no blurred background is loaded, so the button gets the black style instead
             */

            setButton.setBackgroundResource(R.drawable.button_set_wallpaper_black);
            setButton.setTextColor(Color.BLACK);
        }

        file = new File(filePath);
        if (file.exists()) {

            // Glide only displays the file; the full decode below keeps a bitmap ready for
            // applyWallpaper.
            Glide.with(context).load(file).into(wallpaperView);
            bitmap = BitmapFactory.decodeFile(file.getPath());
        } else {
            Toast.makeText(context, "Unable to load wallpaper", Toast.LENGTH_SHORT).show();
        }


        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap != null) {
                    // A new task is built on each tap because an AsyncTask instance can run only
                    // once.
                    setWallpaperTask = new SetWallpaperTask();
                    setWallpaperTask.execute();
                } else {
                    Toast.makeText(context, "Unable to load bitmap", Toast.LENGTH_SHORT).show();
                }
            }
        });

        setButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // ACTION_ATTACH_DATA through a chooser lets the user pick another app to use the
                // image. The image is declared as JPEG both in the intent type and in the mimeType
                // extra.
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(uri, "image/jpeg");
                intent.putExtra("mimeType", "image/jpeg");
                startActivity(Intent.createChooser(intent, "Set as:"));

                // Returning true consumes the long press, so the click listener does not also run
                // when the finger lifts.
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The dialog goes while its window exists. A later dismiss in showResult then does nothing.
        if (setWallpaperTask != null) {
            setWallpaperTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Inner rather than static, so it can read the activity's bitmap and context and call
     * applyWallpaper. execute() runs onPreExecute on the main thread first, so progressDialog is
     * set before onDestroy can reach it.
     */
    public class SetWallpaperTask extends AsyncTask<String, Void, Boolean> {

        ProgressDialog progressDialog;

        /**
         * Called from doInBackground. The string arguments go unused, since execute() passes none.
         */
        protected Boolean applyInBackground(String... strings) {

            return applyWallpaper(bitmap);
        }

        /**
         * Called from onPostExecute on the main thread. A null result skips the dismiss and the
         * toast, but applyWallpaper always returns a non-null value.
         */
        protected void showResult(Boolean aBoolean) {
            if (aBoolean != null) {
                super.onPostExecute(aBoolean);
                progressDialog.dismiss();
                if (aBoolean) {
                    Toast.makeText(context, "Wallpaper set.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Unable to set wallpaper.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return applyInBackground(strings);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            showResult(aBoolean);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate because setBitmap reports no progress. It is shown before the
            // background work begins.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Applying");
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
    }

}
