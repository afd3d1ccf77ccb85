/*
 * Launches MainActivity under Robolectric on a 960 by 540 landscape TV configuration. The catalog
 * and update URLs come from the catalog.url and update.url system properties. It waits for both
 * update checks, prints the listed channel names and the status text, and saves a rendering of the
 * whole window to target/screen.png.
 */
package top.velmetec.tvlive;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import top.velmetec.tvlive.model.Channel;

/**
 * The start, with Robolectric as the TV: MainActivity with catalog.url and update.url as extras.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("catalog_url", System.getProperty("catalog.url"))
                .putExtra("update_url", System.getProperty("update.url"));
        // setup() runs the activity through create, start and resume, so onCreate has already
        // started the update thread by this point.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        awaitUpdates(activity);
        for (int i = 0; i < activity.channelList.getCount(); i++) {
            System.out.println(((Channel) activity.channelList.getItemAtPosition(i)).name);
        }
        System.out.println(activity.statusView.getText());
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes drawing the decor view produce real pixels in the bitmap.
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper until both update messages show, 20 s at most. */
    static void awaitUpdates(MainActivity activity) throws InterruptedException {
        // The update results arrive as runnables posted to the main looper, so the looper must be
        // idled for them to run; 400 passes of 50 ms make the limit, and the loop ends early once
        // the status text holds a newline.
        for (int i = 0; i < 400 && !activity.statusView.getText().toString().contains("\n"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
