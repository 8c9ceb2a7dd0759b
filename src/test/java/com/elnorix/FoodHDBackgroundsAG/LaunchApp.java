package com.elnorix.FoodHDBackgroundsAG;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start, not a test (it asserts nothing, and `mvn test` leaves it out): launches the app under
 * Robolectric as Android does, prints the screen's title and the files its grid shows, and saves
 * a screenshot to target/screen.png. Run it with `mvn -q test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        PausedExecutorService thumbnailTasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(thumbnailTasks);
        Gallery60772 gallery = Gallery60772Test.launch();
        System.out.println("Title: " + gallery.getSupportActionBar().getTitle());
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Until its thumbnail is loaded, a cell's tag names its file.
            System.out.println("Grid shows: " + grid.getChildAt(i).findViewById(R.id.thumbnail).getTag());
        }
        thumbnailTasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = gallery.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (OutputStream output = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
