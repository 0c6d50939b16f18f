package developer.shivam.wallstack;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import developer.shivam.wallstack.activity.DescriptionActivity;
import developer.shivam.wallstack.model.Wallpaper;
import developer.shivam.wallstack.utils.ResponseParser;
import server.WallpaperServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in and points the app's server address setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected WallpaperServer server;

    @Before
    public void startServer() throws Exception {
        server = new WallpaperServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("server_url", server.getUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one started last, as Android would, once it is started. */
    public static <T extends Activity> T startedActivity(Activity from, Class<T> type) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The fragment that MainActivity's pager shows at the position. */
    public static Fragment tab(FragmentActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    /** Pulls the swipe-to-refresh layout in the view, as a user's swipe does. */
    public static void pullToRefresh(View view) {
        SwipeRefreshLayout layout = view.findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /** Opens the description of a wallpaper, as a tap in a grid does. */
    public static DescriptionActivity openDescription(Wallpaper wallpaper) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DescriptionActivity.class).putExtra("wallpaper", wallpaper);
        return Robolectric.buildActivity(DescriptionActivity.class, intent).setup().get();
    }

    /** The wallpapers' names, in their order. */
    public static List<String> names(List<Wallpaper> wallpapers) {
        List<String> names = new ArrayList<>();
        for (Wallpaper wallpaper : wallpapers) {
            names.add(wallpaper.getName());
        }
        return names;
    }

    /** What the server now holds, through the app's own parser. */
    protected List<Wallpaper> serverWallpapers() throws Exception {
        try (InputStream in = new URL(server.getUrl() + "/getWallpapers.php?name=all").openStream()) {
            return ResponseParser.parseWallpapers(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Waits until what the server holds meets the condition. */
    protected void waitForServer(Predicate<List<Wallpaper>> condition) throws InterruptedException {
        waitFor(() -> {
            try {
                return condition.test(serverWallpapers());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
