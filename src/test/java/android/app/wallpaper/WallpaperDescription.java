// Fills a gap of the test host, not of the app: Robolectric 4.18.1's WallpaperManager shadow names
// this SDK 36 class, which SDK 35 lacks. It is empty on purpose.
package android.app.wallpaper;

public class WallpaperDescription {
}
