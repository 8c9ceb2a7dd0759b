/*
 * Runs the gallery under Robolectric with native graphics and checks each part of it: the grid's
 * size and cells, background thumbnail loading and the shared cache, a tap through to the photo
 * screen, the long-press menu, the wallpaper flow with and without storage permission, and sharing
 * through the asset provider. Background AsyncTasks go to a paused executor that is installed
 * before each test. A test therefore decides when thumbnails decode, by calling runAll and then
 * idling the main looper so onPostExecute runs. LaunchApp reuses the static launch helper.
 */
package com.elnorix.FoodHDBackgroundsAG;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery60772Test {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so tasks held here never carry over into the next
     * test.
     */
    private final PausedExecutorService tasks = new PausedExecutorService();

    @Before
    public void holdBackgroundTasks() {
        // This must happen before launch, because the gallery starts its thumbnail tasks while its
        // cells are bound during setup.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    /** Starts the manifest's launcher activity, as Android does. */
    static Gallery60772 launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so the gallery is found as Android
        // would find it; the cast below fails if another activity is the launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible, so the grid has laid
        // out its first cells.
        return (Gallery60772) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private static ImageView thumbnail(Activity gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // The child index matches the adapter position only while the grid sits at its top, as it
        // does right after launch.
        return grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    /** The menu that a long press on that cell builds. */
    private static ContextMenuBuilder contextMenu(Activity gallery, int position) {
        // Asks the cell to fill the menu directly instead of simulating a long press, so the test
        // sees exactly what the cell adds.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        grid.getChildAt(position).createContextMenu(menu);
        return menu;
    }

    /**
     * Builds the same asset path that the photo screen builds, so the tests compare against the
     * very file the app reads.
     */
    private String asset(int position) {
        return "Gallery60772/gallery_0/"
                + app.getResources().getStringArray(R.array.Gallery60772_photo_files)[position];
    }

    private byte[] assetBytes(int position) throws IOException {
        try (InputStream input = app.getAssets().open(asset(position))) {
            return input.readAllBytes();
        }
    }

    private int assetColour(int position) throws IOException {
        try (InputStream input = app.getAssets().open(asset(position))) {
            // Photos are told apart by their top-left pixel, so the tests compare one colour
            // rather than whole bitmaps.
            return BitmapFactory.decodeStream(input).getPixel(0, 0);
        }
    }

    /**
     * The cast and getBitmap throw when no bitmap drawable is set yet, which fails the calling
     * test.
     */
    private static int colour(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static void idle() {
        // Runs what is queued on the paused main looper, such as onPostExecute callbacks, dialog
        // clicks and broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void galleryOpensWithTitleAndASquareCellPerPhoto() throws Exception {
        Gallery60772 gallery = launch();
        assertEquals(gallery.getString(R.string.Gallery60772_activity_title),
                gallery.getSupportActionBar().getTitle());
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // The 320 px wide screen fits the 106 px target 3.02 times: rounded up to 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(4, grid.getChildCount());
        // Cells are square: width and height both come out at 80 px, a quarter of the 320 px
        // screen.
        assertEquals(80, thumbnail(gallery, 3).getLayoutParams().width);
        assertEquals(80, thumbnail(gallery, 3).getLayoutParams().height);
    }

    @Test
    public void thumbnailsAreDecodedInTheBackgroundAndThenShownFromTheCache() throws Exception {
        Gallery60772 gallery = launch();
        // There is no drawable yet, because the decode task waits in the paused executor.
        assertNull(thumbnail(gallery, 0).getDrawable());
        // Retagging cell 1 makes its finished task skip it, since onPostExecute sets an image only
        // when the view's tag still equals the task's asset path.
        thumbnail(gallery, 1).setTag("a file bound meanwhile");
        // runAll performs doInBackground; the idle that follows delivers onPostExecute, which
        // caches the drawable and sets it where the tag matches.
        tasks.runAll();
        idle();
        assertEquals(assetColour(0), colour(thumbnail(gallery, 0)));
        // Cell 1 stays empty even though its bitmap is now cached.
        assertNull(thumbnail(gallery, 1).getDrawable());

        // A second launch in the same process shares the ThumbnailCache singleton, so cell 1 shows
        // its cached bitmap at once without any task being run.
        Gallery60772 again = launch();
        assertEquals(assetColour(1), colour(thumbnail(again, 1)));
        // The tag stays null after a cache hit; only cells that wait on a task carry their file as
        // the tag.
        assertNull(thumbnail(again, 1).getTag());
    }

    @Test
    public void tapOpensThePhotoScreenOnThatPhoto() throws Exception {
        Gallery60772 gallery = launch();
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();
        // The tap must start the photo screen with the cell's position as index_position.
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery60772_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));

        // Replaying the started intent into a real photo screen checks that position 1 really
        // decodes asset 1.
        Activity content = Robolectric.buildActivity(Gallery60772_Content.class, started).setup().get();
        assertEquals(assetColour(1), colour(content.findViewById(R.id.photo)));
    }

    @Test
    public void longPressMenuOffersWallpaperAndShareForThatPosition() throws Exception {
        Gallery60772 gallery = launch();
        ContextMenuBuilder menu = contextMenu(gallery, 2);
        assertEquals(gallery.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
        assertEquals(2, menu.size());
        // Both items share item id 2, and only their group ids tell them apart: 1 for wallpaper
        // and 3 for share.
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle());
        assertEquals(3, menu.getItem(1).getGroupId());
        assertEquals(gallery.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle());
        assertEquals(2, menu.getItem(0).getItemId());
        assertEquals(2, menu.getItem(1).getItemId());
    }

    @Test
    public void wallpaperRationaleLeadsToTheRequestAndADenialSetsNothing() throws Exception {
        Gallery60772 gallery = launch();
        ShadowActivity shadow = shadowOf(gallery);
        // With a rationale due, the gallery must show its explanation dialog before it asks for
        // storage permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        gallery.onContextItemSelected(contextMenu(gallery, 0).getItem(0));
        // No request has been made yet, because the dialog comes first.
        assertNull(shadow.getLastRequestedPermission());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The AppCompat dialog's title is looked up by the support library's id, not the
        // platform's.
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(gallery.getString(R.string.file_save_permission_request), title.getText().toString());
        // Clicking the positive button and idling delivers the click, which must issue the
        // permission request with code 2.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);

        // The denial goes straight to the result callback, since Robolectric shows no system
        // permission prompt.
        gallery.onRequestPermissionsResult(2, new String[]{WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The request is the last screen started: no chooser came after it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        // Nothing was copied, so the wallpaper folder under Pictures was never created.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Food Wallpapers HD..").exists());
    }

    @Test
    public void grantedWallpaperIsCopiedAnewEachTimeAndOfferedToSetAs() throws Exception {
        Gallery60772 gallery = launch();
        ShadowActivity shadow = shadowOf(gallery);
        gallery.onContextItemSelected(contextMenu(gallery, 1).getItem(0));
        // Without a grant, the first wallpaper pick only requests permission with code 2.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        // Granting in the shadow as well as in the result lets later permission checks pass, so
        // the second pick copies without asking again.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        gallery.onRequestPermissionsResult(2, new String[]{WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The chooser started after the grant is kept here and checked once both copies exist.
        Intent first = shadow.getNextStartedActivity();
        gallery.onContextItemSelected(contextMenu(gallery, 1).getItem(0));

        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Food Wallpapers HD..");
        // Each pick writes a new file with the same content: wallpaper.jpg first, then
        // wallpaper1.jpg, both byte for byte equal to asset 1.
        assertArrayEquals(assetBytes(1), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        assertArrayEquals(assetBytes(1), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
        assertEquals(Intent.ACTION_CHOOSER, first.getAction());
        Intent attach = first.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        Uri copy = attach.getData();
        // Cutting at the last slash drops the row id, which leaves the external images collection
        // uri.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
                copy.toString().substring(0, copy.toString().lastIndexOf('/')));
        // The first MediaStore insert records the first copy's absolute path in its DATA column.
        assertEquals(new File(folder, "wallpaper.jpg").getAbsolutePath(),
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues()
                        .getAsString(MediaStore.Images.ImageColumns.DATA));
    }

    @Test
    public void withoutAnAppForSetAsTheWallpaperIsWrittenAndOnlyOurChangeIsNoticed() throws Exception {
        Gallery60772 gallery = launch();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, a start that resolves to no activity fails, so the set-as
        // chooser finds no app and the gallery writes the wallpaper directly.
        shadowOf(app).checkActivities(true);
        gallery.onContextItemSelected(contextMenu(gallery, 2).getItem(0));
        // The direct write has set the system wallpaper bitmap.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The system announces the change; Robolectric's WallpaperManager does not.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        // The first change broadcast after the gallery's own write brings the success toast.
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A second change that the gallery did not cause must not add a toast, so the count stays
        // at one.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareSendsAUriThatTheProviderServesWithThePhotosBytes() throws Exception {
        Gallery60772 gallery = launch();
        // The second menu item is share, here for the photo at position 2.
        gallery.onContextItemSelected(contextMenu(gallery, 2).getItem(1));
        // The started activity is a chooser, and its EXTRA_INTENT holds the SEND intent.
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the stream uri through the content resolver reaches the provider, which must
        // serve exactly the asset's bytes.
        try (InputStream served = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(assetBytes(2), served.readAllBytes());
        }
    }
}
