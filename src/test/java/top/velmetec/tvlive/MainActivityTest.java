/*
 * Runs MainActivity end to end against the local HTTP server from UpdateCheckerTest. A saved local
 * channel and a served catalog at version 2 must appear merged in the list. Clicking the remote
 * channel must then walk its URLs on each player error until the status line reports that it
 * cannot be played.
 */
package top.velmetec.tvlive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import top.velmetec.tvlive.model.Channel;
import top.velmetec.tvlive.store.ChannelStore;
import top.velmetec.tvlive.update.UpdateCheckerTest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void stopServer() {
        // serve() keeps its server in a static field, so stopping it here ensures no server
        // outlives the test.
        UpdateCheckerTest.server.stop(0);
    }

    @Test
    public void listsMergedChannelsAndPlaysBackupAfterError() throws Exception {
        new ChannelStore(RuntimeEnvironment.getApplication())
                .saveChannels(List.of(new Channel("mine", "Mine", "http://mine")), 0, "");
        String base = UpdateCheckerTest.serve("{\"version\":2,\"channels\":[{\"name\":\"Remote\","
                + "\"url\":\"http://r1\",\"backupUrls\":[\"http://r2\"]}]}", "{\"versionCode\":8}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("catalog_url", base + "channels.json")
                .putExtra("update_url", base + "update.json");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Launch.awaitUpdates(activity);

        ListView list = activity.channelList;
        assertEquals(2, list.getCount());
        assertEquals("Mine", ((Channel) list.getItemAtPosition(0)).name);
        // Position 1 is the remote channel, because the locally saved channel stays first after
        // the merge.
        list.performItemClick(null, 1, 1);
        ShadowVideoView video = shadowOf(activity.videoView);
        assertEquals("http://r1", video.getVideoURIString());
        // Errors are fired by hand: the first moves urlIndex to 1, the backup URL; the second
        // reaches 2, past both URLs.
        video.getOnErrorListener().onError(null, 1, 0);
        assertEquals("http://r2", video.getVideoURIString());
        video.getOnErrorListener().onError(null, 1, 0);
        assertEquals("Remote cannot be played", activity.statusView.getText().toString());
    }
}
