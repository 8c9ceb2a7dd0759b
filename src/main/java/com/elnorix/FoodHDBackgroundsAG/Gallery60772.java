/*
 * Shows the app's bundled photos as a grid (or list) of thumbnails and lets the user open one, set
 * it as wallpaper or share it. A tap calls openContentAt with the adapter position, which starts
 * the detail screen. A long-press builds a context menu whose group id selects the action and
 * whose item id carries the position; onContextItemSelected reads both. For wallpaper, the
 * write-storage permission is checked first, with the position held in pendingItemPosition until
 * onRequestPermissionsResult. setWallpaper then either copies the asset into a public Pictures
 * folder, registers it with MediaStore and offers an attach chooser, or streams the asset straight
 * to WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy shows a
 * success toast only while wallpaperPending is set.
 */
package com.elnorix.FoodHDBackgroundsAG;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery60772 extends AndromoActivity implements ItemClickListener {

    /**
     * Static so the nested view holder can read it. It gates the wallpaper menu entry,
     * setWallpaper and openAttachChooser.
     */
    private static boolean wallpaperEnabled = !BuildFeatureFlags.isWallpaperDisabled();
    /**
     * Read by the view holder to decide whether a context menu is attached at all, and by the
     * share branch of onContextItemSelected.
     */
    private static boolean shareEnabled = true;

    /**
     * Shared by every instance and used only by isParentReachable.
     */
    private static AndromoActivity.ParentNavHelper parentNavHelper = new AndromoActivity.ParentNavHelper();

    /**
     * -1 means the theme is not yet resolved; onCreate resolves it only while it is still -1.
     */
    int themeId = -1;
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Request code that the rationale dialog passes to requestPermissions. The wallpaper branch
     * sets it to 2, which matches the case handled in onRequestPermissionsResult.
     */
    int pendingPermissionCode;
    /**
     * Remembers which item asked for wallpaper while the permission request is pending, so
     * onRequestPermissionsResult applies the same photo once permission is granted.
     */
    private int pendingItemPosition;

    // For our wallpaper change notifications
    private int lastPosition = -1;
    /**
     * Set just before a wallpaper is applied and cleared by the receiver or on an IOException.
     * This way the toast appears only for changes this activity started, not for wallpaper changes
     * made elsewhere.
     */
    private boolean wallpaperPending = false;
    /**
     * Created once per activity and registered for the wallpaper-changed broadcast in onCreate.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    // Dynamic column sizing
    private int columnWidth = 0;
    /**
     * Both values are computed in onCreate from the display size; columnWidth also becomes the
     * square thumbnail size.
     */
    private int columnCount = 0;

    // 0: list, 1: grid with spacing
    private int layoutType = 1;

    private Uri copyToPictures(int position, boolean wallpaper) {
        String currentImagePath = getAssetPath(position);

        // If no image is selected, we can't attach it, so abort.
        if (currentImagePath == "") return null;

        // {Uri} copyUriToAttach is the asset path parsed as a Uri
        Uri copyUriToAttach = Uri.parse(currentImagePath);

        // {Uri} attachUri is the file URI of the copy in the pictures folder
        Uri attachUri = null;

        // {File} copiedImage is the destination file of the copy
        File copiedImage = null;

        // Defaults used when the asset's last path segment gives no usable name or extension.
        String imageFileName = "image";
        String imageFileExtension = ".jpg";
        String segment;
        if (copyUriToAttach != null) {
            segment = copyUriToAttach.getLastPathSegment();
            if (segment != null && segment.contains(".")) {
                // The extension keeps its dot and starts at the last dot, so "x.tar.jpg" gives
                // ".jpg".
                imageFileExtension = segment.substring(segment.lastIndexOf("."));
            }
            imageFileName = segment;
            // Wallpaper copies always use the base name "wallpaper", so repeated sets produce
            // wallpaper, wallpaper1, wallpaper2 and so on, rather than reusing the asset's name.
            if (wallpaper) {
                imageFileName = "wallpaper";
                if (segment != null && segment.contains(".")) {
                    imageFileExtension = segment.substring(segment.lastIndexOf("."));
                } else {
                    imageFileExtension = ".jpg";
                }
            } else {
                // For a plain copy, a null or empty segment falls back to image.jpg.
                if (segment == null || "".equals(segment)) {
                    imageFileName = "image";
                    imageFileExtension = ".jpg";
                }
            }

            File downloadFolder = null;
            // getExternalStoragePublicDirectory exists only from API 8; older devices build the
            // same Pictures path by hand from the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                downloadFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Food Wallpapers HD..");
            } else {
                downloadFolder = new File(Environment.getExternalStorageDirectory() +
                        File.separator +
                        "Pictures" + File.separator + "Food Wallpapers HD..");
            }
            // Creates the folder and any missing parents, so the uniqueness check and the copy
            // below target an existing directory.
            if (!downloadFolder.exists()) {
                downloadFolder.mkdirs();
            }
            String uri = downloadFolder.getAbsolutePath();
            if (uri != null) {
                // Appends a counter to the name until no existing file matches; see
                // makeUniqueFileUri.
                uri = makeUniqueFileUri(uri, imageFileName, imageFileExtension);
            }

            // convert this unique file uri to a Uri and a File
            if (uri != null) {
                attachUri = Uri.parse(uri);
                if (attachUri != null) {
                    copiedImage = new File(attachUri.getPath());
                }
            }

            if (copiedImage != null) {
                try {
                    // openFd works only on assets stored uncompressed in the package. Otherwise it
                    // throws an IOException subtype, which lands in the catch below.
                    AssetFileDescriptor fd =
                            getResources().getAssets().openFd(currentImagePath);
                    copyAsset(fd, copiedImage);

                    // Ask the media scanner to pick up the copied file.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, attachUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    // A null result tells openAttachChooser to stop before touching MediaStore.
                    attachUri = null;
                }
            }
        }

        return attachUri;
    }

    // Returns a uri that points to the MediaStore entry for this file.
    private static Uri getMediaStoreUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor c = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{absolutePath}, null);
        try {
            if (c != null && c.moveToFirst()) {
                // Example: a row with id 42 yields the images content Uri with "/42" appended.
                int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, absolutePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static String makeUniqueFileUri(String folderPath, String imageFileName, String imageFileExtension) {
        String fileName = imageFileName + imageFileExtension;
        File uniqueFile = new File(folderPath, fileName);
        int i = 0;
        while(uniqueFile.exists()) {
            i++;
            fileName = imageFileName + i + imageFileExtension;
            uniqueFile = new File(folderPath, fileName);
        }
        return "file://" + folderPath + File.separator + fileName;
    }

    /**
     * Copies the asset's bytes into the destination file in 8 KiB chunks. IOExceptions from the
     * copy or from closing are printed and rethrown, so copyToPictures can return null. Closing
     * the buffered output flushes its last bytes, so the file is complete only after the finally
     * block runs.
     */
    private static void copyAsset(AssetFileDescriptor source, File destination) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buf = new byte[8192];
            input = new BufferedInputStream(source.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(destination));
            int bytesRead = -1;

            // read returns -1 at end of stream and may fill only part of the buffer, so only
            // bytesRead bytes are written each time.
            while ((bytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an adapter position to the full-size asset path by indexing the photo_files string
     * array and prefixing the gallery folder. An empty array entry yields "", which callers treat
     * as "no image". The adapter itself reads thumbnails from a different array,
     * photo_index_files, with the same position.
     */
    private String getAssetPath(int itemPosition) {
        String[] files = getResources().
                getStringArray(R.array.Gallery60772_photo_files);
        if (!"".equals(files[itemPosition])) {
            return "Gallery60772/gallery_0/" + files[itemPosition];
        }
        return "";
    }

    /**
     * On API 9 and later, or when WallpaperFallback prefers a chooser, this hands off to the
     * attach chooser. Otherwise it streams the asset directly into WallpaperManager, which
     * replaces the current wallpaper.
     */
    private void setWallpaper(int itemPosition) {
        if (!wallpaperEnabled) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.prefersChooser()) {
            openAttachChooser(itemPosition);
            return;
        }
        String assetPath = getAssetPath(itemPosition);
        if (assetPath != "") {
            try {
                // Raised before setStream so that the wallpaper-changed broadcast, which follows
                // the change, finds it set and shows the success toast.
                wallpaperPending = true;
                InputStream requestStream = getResources().getAssets().open(assetPath);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                wallpaperManager.setStream(requestStream);
                requestStream.close();
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this,
                        R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Lets another app apply the wallpaper. The asset is copied to Pictures, that file's
     * MediaStore content Uri is looked up or created, and it is sent with ACTION_ATTACH_DATA
     * through a chooser. Each step returns early when its result is empty or null.
     */
    private void openAttachChooser(int position) {
        if (!wallpaperEnabled) return;

        String assetPath = getAssetPath(position);

        // If no image is selected, we can't attach it, so abort.
        if (assetPath == "") return;

        // Copy the image to Pictures so other apps are able to read it
        Uri copiedUri = copyToPictures(position, wallpaperEnabled);
        if (copiedUri == null) return;

        // Then insert into the MediaStore, so other apps can open it
        Uri attachUri = getMediaStoreUri(this, new File(copiedUri.getPath()));
        if (attachUri != null) {
            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            attachIntent.setDataAndType(attachUri, "image/*");
            attachIntent.putExtra("mimeType", "image/*");
            // The grant flags let the chosen app open the content Uri without holding storage
            // permissions of its own.
            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // Present the user with a dialog for choosing the attach app.
            Intent chooserIntent = Intent.createChooser(attachIntent,
                    getString(R.string.set_as_chooser_title));
            // NEW_TASK makes the chosen app start in its own task.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivityTitleForAnalytics();
            try {
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException ex) {
                // When no app can handle the chooser, WallpaperFallback is tried first. Only if it
                // is unavailable is the asset streamed straight into WallpaperManager, as in
                // setWallpaper.
                if (WallpaperFallback.isAvailable()) {
                    WallpaperFallback.launch(this);
                } else {
                    try {
                        if (assetPath != "") {
                            try {
                                wallpaperPending = true;
                                InputStream requestStream = getResources().getAssets().open(assetPath);
                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                wallpaperManager.setStream(requestStream);
                                requestStream.close();
                                getActivityTitleForAnalytics();
                            } catch (IOException e) {
                                wallpaperPending = false;
                                Toast.makeText(this,
                                        R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException exception) {
                    }
                }
            }
        }
    }

    /**
     * An inner, non-static class, so it can read and clear the activity's wallpaperPending flag. A
     * broadcast that arrives while the flag is false is ignored.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public final void openContentAt(final int position) {
        try {
            Class<?> cls = Class.forName("com.elnorix.FoodHDBackgroundsAG.Gallery60772_Content");
            Intent i = new Intent(this, cls);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", position);
            ContentLauncher.start(this, i);
        } catch (ClassNotFoundException e) {
        }
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery60772_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * The names of the classes treated as parent screens for up navigation, read from a string
     * array resource.
     */
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Delegates to the shared helper, passing this activity and the "material" key.
     */
    protected boolean isParentReachable() {
        return parentNavHelper.isReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item id carries the adapter position and the group id carries the action (1
        // wallpaper, 3 share), as set in onCreateContextMenu. NO_POSITION is what RecyclerView
        // reports when the row has no adapter position.
        int position = item.getItemId();
        // NO_POSITION (-1) means the row was not bound when the menu opened; the item is passed to
        // the base class instead.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            // Wallpaper: the position is stored first, because the permission request below
            // finishes asynchronously in onRequestPermissionsResult.
            case 1: {
                if (wallpaperEnabled) {
                    // Must stay equal to the case label in onRequestPermissionsResult, or a
                    // granted permission would never apply the wallpaper.
                    pendingPermissionCode = 2;
                    pendingItemPosition = position;

                    // Check to see if we have the necessary permission to save the file
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // The rationale path explains the request in a dialog first; the
                            // permission is requested only if the user confirms.
                            String permissionRequestTitle =
                                    getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogClickListener =
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Only the positive button requests permission. Cancel
                                            // just dismisses the dialog, and pendingItemPosition
                                            // keeps its value.
                                            switch (i) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(Gallery60772.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            pendingPermissionCode);
                                                    break;
                                            }
                                        }
                                    };

                            AlertDialog.Builder builder =
                                    new AlertDialog.Builder(this);
                            builder.setTitle(permissionRequestTitle)
                                    .setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener)
                                    .create().show();

                        } else {

                            // No explanation needed, we can request the permission.

                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {

                        // Permission has already been granted
                        setWallpaper(pendingItemPosition);
                    }
                }
                break;
            }

            // Group 2 is never added by onCreateContextMenu, so this case only consumes the event.
            case 2: {
                break;
            }

            // Share: builds a content Uri under the app's asset provider authority from the same
            // asset path and sends it as EXTRA_STREAM with type image/jpeg through a chooser. An
            // empty asset path leaves the intent null, so nothing is started.
            case 3: {
                Uri uri;
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String assetPath = getAssetPath(position);
                        if (assetPath != "") {
                            uri = Uri.parse("content://com.elnorix.FoodHDBackgroundsAG.provider.FileAssetProvider/"
                                    + assetPath);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            }

            default: {
                return super.onContextItemSelected(item);
            }
        }
        // Returning true marks the menu item as handled for every case that does not return early.
        return true;
    }

    /**
     * Registers the wallpaper receiver, resolves the theme, and then sizes the grid from the
     * display. Columns are about a third of the shorter side, and the count is rounded up so the
     * columns fill the width. Example: a 1000x1920 display gives width min(333, 640) = 333 and
     * count 1000/333 = 3. Since 3 < 3.003, the count becomes 4 and the width 1000/4 = 250. On
     * 1080x1920 the count stays 3 and the width stays 360.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; if either side were removed, the receiver
        // would leak or the unregister call would throw.
        registerReceiver(wallpaperReceiver, intentFilter);

        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Gallery60772_activity_title);

        this.recyclerView = findViewById(R.id.recycler);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        if (this.recyclerView != null) {
            Display display = ((WindowManager)
                    getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();

            this.columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.columnWidth;
            if (this.columnCount < (double)display.getWidth() / (double)this.columnWidth) {
                this.columnCount++;
            }
            // Recomputed after rounding up so that columnCount cells of columnWidth fit within the
            // display width.
            this.columnWidth = display.getWidth() / this.columnCount;

            // Safe to fix the size here because content changes do not resize the RecyclerView
            // itself.
            this.recyclerView.setHasFixedSize(true);

            switch (layoutType) {
            case 0:
                this.layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                this.layoutManager = new GridLayoutManager(this, this.columnCount);
                break;
            default:
                this.layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (this.layoutType == 1) {
                // Spacing is added only in grid mode; the list layout gets no decoration.
                this.recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0F));
            }
            this.recyclerView.setAdapter(adapter);
        }

        // The banner goes into the contentAdLayout view of the layout.
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the banner again into the same view once the delayed ad callback fires.
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(this.pendingItemPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        // Inflates the index layout, which holds the recycler and the ad container that onCreate
        // looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies one square thumbnail cell per entry in the photo index array. Drawables come from
     * the shared ThumbnailCache, and a ThumbnailLoadTask is handed over for images not yet cached.
     * Clicks and context menus are routed to the ItemClickListener passed in.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ThumbnailCache imageCache =
                null;
        private final LayoutInflater inflater;
        Resources resources;
        int photoFilesArrayId =
                R.array.Gallery60772_photo_index_files;
        /**
         * Read once in the constructor. Its length is the item count, so later changes to the
         * resource are not reflected.
         */
        String[] photoFiles;
        private ItemClickListener listener;
        private int thumbnailSize;

        public PhotoAdapter(Context context, int thumbnailSize,
                            ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            this.imageCache = ThumbnailCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            String imageFilename = null;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                // Use the cached thumbnail if there is one, otherwise let the
                // load task fill in the view.
                imageFilename = "Gallery60772/gallery_0/"
                        + this.photoFiles[position];
                ThumbnailLoadTask imageTask = new ThumbnailLoadTask(
                        viewHolder.thumbnail, imageFilename);
                viewHolder.thumbnail.setTag(imageFilename);
                BitmapDrawable loadedImage = imageCache.getDrawable(imageFilename, imageTask
                );
                if (loadedImage != null) {
                    viewHolder.thumbnail.setImageDrawable(loadedImage);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // set the view's size, margins, paddings and layout parameters
            return new PhotoViewHolder(v, this.thumbnailSize, listener);
        }

        /**
         * Forwards a tap and builds the long-press menu for one cell, reading the adapter position
         * at event time rather than at bind time.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbnailSize,
                                   ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);

                // No context menu is attached when both wallpaper and share are disabled, so a
                // long-press then opens nothing.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces each thumbnail to a thumbnailSize square, which is the column width
                    // computed in onCreate.
                    this.thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(
                                    thumbnailSize,
                                    thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the item is being removed;
                    // the value is passed on unchanged.
                    clickListener.openContentAt(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The item id carries the position and the group id the action (1 wallpaper, 3
                // share), which onContextItemSelected reads back.
                final int itemPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, itemPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, itemPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

}
