package start;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import developer.shivam.wallstack.AppTestBase;
import developer.shivam.wallstack.R;
import developer.shivam.wallstack.model.Wallpaper;

/**
 * The start command, not a test: starts the server stand-in, launches the manifest's launcher
 * activity under Robolectric, prints what its screen shows and saves it as target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Server stand-in at " + server.getUrl());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends FragmentActivity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(FragmentActivity.class);
        FragmentActivity activity = Robolectric.buildActivity(type, launcher).setup().get();

        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println((i == tabs.getSelectedTabPosition() ? "Tab (open): " : "Tab: ") + tabs.getTabAt(i).getText());
        }

        View page = tab(activity, tabs.getSelectedTabPosition()).getView();
        RecyclerView grid = page.findViewById(R.id.rvWallpapers);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        List<Wallpaper> wallpapers = ReflectionHelpers.getField(grid.getAdapter(), "wallpapers");
        for (Wallpaper wallpaper : wallpapers) {
            System.out.println("Wallpaper: " + wallpaper.getName() + " (" + wallpaper.getCategory() + ")");
        }
        try {
            waitFor(() -> ((android.widget.ImageView) grid.findViewHolderForAdapterPosition(0).itemView).getDrawable() != null);
        } catch (AssertionError e) {
            System.out.println("Thumbnails did not load in time");
        }

        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/start-screen.png");
    }
}
