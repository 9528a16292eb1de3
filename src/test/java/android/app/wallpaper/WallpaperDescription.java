package android.app.wallpaper;

/**
 * An SDK 36 class that Robolectric's wallpaper shadow names; empty, it lets
 * WallpaperManager.getInstance() run on SDK 35.
 */
public class WallpaperDescription {
}
