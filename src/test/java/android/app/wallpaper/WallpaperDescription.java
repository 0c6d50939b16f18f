package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which SDK 35 lacks;
 * this empty class lets the shadow load.
 */
public final class WallpaperDescription {
}
