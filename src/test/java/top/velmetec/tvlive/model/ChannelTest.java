/*
 * Checks how Channel builds its playback URL list and its slug ids.
 */
package top.velmetec.tvlive.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ChannelTest {
    @Test
    public void playbackUrlsTrimSkipBlanksAndKeepFirstOfDuplicates() {
        Channel channel = new Channel("id", "Name", " http://a ");
        channel.backupUrls.addAll(Arrays.asList("http://b", " ", null, "http://a", "http://b "));
        assertEquals(List.of("http://a", "http://b"), channel.playbackUrls());
    }

    @Test
    public void stableIdFallsBackToUrlThenChannel() {
        assertEquals("news-24", Channel.stableId(" News 24! ", "http://a"));
        // A blank name falls back to a slug of the URL, but a name that slugs to nothing, like
        // "!!!", gives "channel" without trying the URL.
        assertEquals("http-example-com", Channel.stableId(" ", "http://Example.com"));
        assertEquals("channel", Channel.stableId(null, null));
        assertEquals("channel", Channel.stableId("!!!", "http://a"));
    }
}
