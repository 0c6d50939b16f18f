/*
 * Exercises DescriptionActivity's actions that fetch the image file: Download, Set through
 * PreviewActivity, the full-screen image and Share. Downloads are saved in external storage as
 * WallStack/<name>.jpg. assertDownloaded compares those bytes with the server's file at the link
 * expected for the screen height. The work finishes in the background, so tests wait for the toast
 * or started activity that marks its end, and ShadowToast is reset between downloads in a loop.
 */
package developer.shivam.wallstack.activity;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import developer.shivam.wallstack.AppTestBase;
import developer.shivam.wallstack.R;
import developer.shivam.wallstack.model.Wallpaper;
import developer.shivam.wallstack.utils.TouchImageView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The description screen's Download, Set, image and Share actions, which all download first. */
public class WallpaperDownloadTest extends AppTestBase {

    /**
     * Only the latest toast is compared, so a leftover toast with the same text would pass at
     * once; hence the reset inside loops.
     */
    private static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadSavesTheImageForTheScreenAndCountsIt() throws Exception {
        Wallpaper wallpaper = serverWallpapers().get(1);
        DescriptionActivity activity = openDescription(wallpaper);
        activity.findViewById(R.id.btnDownloadWallpaper).performClick();
        waitForToast("Wallpaper downloaded.");

        // On the default screen the HD link is the one downloaded.
        assertDownloaded(wallpaper, wallpaper.getHdImage());
        // Each download is counted on the server, so this wallpaper's downloads must rise by one.
        waitForServer(wallpapers -> wallpapers.get(1).getDownloads() == wallpaper.getDownloads() + 1);

        // A second tap finds the file already saved and skips downloading.
        activity.findViewById(R.id.btnDownloadWallpaper).performClick();
        waitForToast("Already downloaded.");
    }

    /**
     * Screen height picks the link: 1600 px takes Full HD, or the original image when the Full HD
     * link is empty, and 2400 px takes Quad HD.
     */
    @Test
    @Config(qualifiers = "h800dp-xhdpi")
    public void tallScreensTakeTheFullHdOrQuadHdLinkOrElseTheImage() throws Exception {
        Wallpaper fullHd = serverWallpapers().get(5);
        Wallpaper noFullHd = serverWallpapers().get(6);
        // Blanking the link in the object passed in the intent forces the fallback without
        // changing the server.
        noFullHd.setFullHdImage("");
        Wallpaper quadHd = serverWallpapers().get(7);
        for (Wallpaper wallpaper : List.of(fullHd, noFullHd, quadHd)) {
            if (wallpaper == quadHd) {
                RuntimeEnvironment.setQualifiers("+xxhdpi"); // 800 dp: 1600 px, now 2400 px
            }
            openDescription(wallpaper).findViewById(R.id.btnDownloadWallpaper).performClick();
            waitForToast("Wallpaper downloaded.");
            // Clears the toast so the next pass waits for its own message.
            ShadowToast.reset();
        }
        assertDownloaded(fullHd, fullHd.getFullHdImage());
        assertDownloaded(noFullHd, noFullHd.getImage());
        assertDownloaded(quadHd, quadHd.getQuadHdImage());
    }

    private static void assertDownloaded(Wallpaper wallpaper, String link) throws Exception {
        try (InputStream image = new URL(link).openStream()) {
            // The saved file must match the server's file at that link byte for byte.
            assertArrayEquals(image.readAllBytes(), Files.readAllBytes(downloadedFile(wallpaper).toPath()));
        }
    }

    private static File downloadedFile(Wallpaper wallpaper) {
        // Matches the save path: the WallStack folder in external storage, file named after the
        // wallpaper.
        return new File(Environment.getExternalStorageDirectory(), "WallStack/" + wallpaper.getName() + ".jpg");
    }

    @Test
    public void downloadWithoutNetworkIsCancelled() throws Exception {
        DescriptionActivity activity = openDescription(serverWallpapers().get(1));
        // With no active network the download must be cancelled.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnDownloadWallpaper).performClick();
        waitForToast("Download cancelled.");
    }

    @Test
    public void downloadWithoutAWallStackFolderIsCancelled() throws Exception {
        File notAFolder = new File(Environment.getExternalStorageDirectory(), "file");
        notAFolder.createNewFile();
        // External storage now lies under a plain file, so the WallStack folder can't be created
        // and the download must be cancelled.
        ShadowEnvironment.setExternalStorageDirectory(new File(notAFolder, "storage").toPath());
        openDescription(serverWallpapers().get(1)).findViewById(R.id.btnDownloadWallpaper).performClick();
        waitForToast("Download cancelled.");
    }

    @Test
    public void previewSetsTheDownloadedWallpaper() throws Exception {
        DescriptionActivity description = openDescription(serverWallpapers().get(2));
        description.findViewById(R.id.btnSetWallpaper).performClick();
        PreviewActivity preview = startedActivity(description, PreviewActivity.class);
        // The preview shows a blurred background and the wallpaper, both decoded from the
        // downloaded file.
        waitFor(() -> preview.blurView.getDrawable() != null && preview.wallpaperView.getDrawable() != null);

        Button set = preview.findViewById(R.id.btnSetWallpaper);
        set.performClick();
        waitForToast("Wallpaper set.");
        Bitmap applied = shadowOf(WallpaperManager.getInstance(preview)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The applied system wallpaper has the preview bitmap's width, so that bitmap is the one
        // set.
        assertEquals(preview.bitmap.getWidth(), applied.getWidth());

        Dialog applying = ShadowDialog.getLatestDialog();
        // Holding the button for a second makes a long press, which must open the "Set as:"
        // chooser and leave the latest dialog the same one.
        set.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        set.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(applying, ShadowDialog.getLatestDialog());
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals("Set as:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent points straight at the downloaded file.
        assertEquals(Uri.fromFile(preview.file), attach.getData());
    }

    @Test
    public void previewWithoutTheFileSaysSo() throws Exception {
        // A file path that doesn't exist must make loading fail with toasts rather than a crash,
        // both on opening and on Set.
        Intent intent = new Intent().putExtra("wallpaper", serverWallpapers().get(2)).putExtra("file_path", "/nowhere.jpg");
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        assertEquals("Unable to load wallpaper", ShadowToast.getTextOfLatestToast());
        preview.findViewById(R.id.btnSetWallpaper).performClick();
        assertEquals("Unable to load bitmap", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageOpensFullScreenZoomedToThreeAndAHalf() throws Exception {
        DescriptionActivity description = openDescription(serverWallpapers().get(3));
        description.findViewById(R.id.ivWallpaper).performClick();
        WallpaperViewActivity activity = startedActivity(description, WallpaperViewActivity.class);
        TouchImageView image = activity.touchImageView;
        waitFor(() -> image.getDrawable() != null);
        // Idles 1.1 s so the zoom the activity applies after loading has taken effect before
        // measuring.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        float zoomed = scale(image);
        image.setZoom(1f);
        float fitted = scale(image);
        // Dividing by the fitted 1x scale cancels the fit factor: the opening zoom is 3.5, and
        // setZoom(9) clamps to 5, so the activity must set a maximum zoom of 5 over the default 3.
        assertEquals(3.5f, zoomed / fitted, 0.001f);
        image.setZoom(9f);
        assertEquals(5f, scale(image) / fitted, 0.001f);

        float x = translateX(image);
        // DOWN sets the last x to 100, then MOVE to 60 pans by -40; at 5x that stays within the
        // slack, so the translation drops by exactly 40.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 100, 0));
        assertEquals(x - 40, translateX(image), 0.001f);
    }

    private static float scale(TouchImageView image) {
        return matrixValue(image, Matrix.MSCALE_X);
    }

    private static float translateX(TouchImageView image) {
        return matrixValue(image, Matrix.MTRANS_X);
    }

    private static float matrixValue(TouchImageView image, int index) {
        float[] values = new float[9];
        // The matrix is a row-major 3x3; MSCALE_X and MTRANS_X index its scale and x translation.
        image.getImageMatrix().getValues(values);
        return values[index];
    }

    @Test
    public void shareSendsTheDownloadedFile() throws Exception {
        Wallpaper wallpaper = serverWallpapers().get(4);
        DescriptionActivity activity = openDescription(wallpaper);
        shadowOf(activity).clickMenuItem(R.id.share);
        // Share downloads first, so the chooser appears only once the file exists.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri is read back through the content resolver and must give the saved file's
        // bytes.
        try (InputStream received = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(downloadedFile(wallpaper).toPath()), received.readAllBytes());
        }
    }
}
