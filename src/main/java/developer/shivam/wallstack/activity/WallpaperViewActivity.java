/*
 * Shows the image file named by the file_path extra in a zoomable TouchImageView, under a toolbar
 * with an up arrow and a blank title. Glide decodes the file, and once the bitmap arrives the view
 * gets it, a zoom cap of 5 and a one-second animated zoom-in. When the extra is missing, nothing
 * is loaded.
 */
package developer.shivam.wallstack.activity;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import developer.shivam.wallstack.R;
import developer.shivam.wallstack.utils.TouchImageView;

import java.io.File;

public class WallpaperViewActivity extends AppCompatActivity {


    Toolbar toolbar;
    TouchImageView touchImageView;
    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpaper_view);

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }

        filePath = getIntent().getStringExtra("file_path");
        touchImageView = findViewById(R.id.touch_image_view);

        if (filePath != null) {
            // SimpleTarget hands over the decoded bitmap, so the zoom setup runs only once the
            // image is in the view.
            Glide.with(this).load(new File(filePath)).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                    touchImageView.setImageBitmap(bitmap);
                    // The animation's end value of 3.5 lies below this cap of 5.
                    touchImageView.setMaxZoom(5);
                    // Animates from 1.0 to 3.5 over 1000 ms, and each frame passes its current
                    // value to setZoom. Fast-out-slow-in moves quickly at first and then eases
                    // toward 3.5.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 3.5f);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float val = (float) animation.getAnimatedValue();
                            touchImageView.setZoom(val);
                        }
                    });
                    valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
                    valueAnimator.setDuration(1000);
                    valueAnimator.start();
                }
            });

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        // Home is consumed here and returns true; every other item defers to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                success = true;
                break;
            default:
                success = super.onOptionsItemSelected(item);
        }

        return success;
    }
}
