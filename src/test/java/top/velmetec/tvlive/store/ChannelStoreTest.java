/*
 * Checks that ChannelStore falls back to the bundled catalog asset when nothing is saved, and that
 * saved channels, versions and the update time persist across instances.
 */
package top.velmetec.tvlive.store;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.velmetec.tvlive.model.Channel;
import top.velmetec.tvlive.model.ChannelCatalog;

@RunWith(RobolectricTestRunner.class)
public class ChannelStoreTest {
    private final ChannelStore store = new ChannelStore(RuntimeEnvironment.getApplication());

    @Test
    public void firstStartFallsBackToBundledAsset() {
        // Robolectric starts each test with fresh app data, so nothing is saved yet and the
        // bundled asset is read.
        ChannelCatalog catalog = store.loadCatalog();
        assertEquals(1, catalog.version);
        assertEquals(3, catalog.channels.size());
        assertEquals("bundled", catalog.channels.get(0).source);
    }

    @Test
    public void savedChannelsAndVersionsComeBack() {
        store.saveChannels(List.of(new Channel("mine", "Mine", "http://mine")), 4, "p");
        store.saveRemoteVersion(4);
        store.saveLastUpdateAtMillis(99L);

        // A new instance carries no in-memory state from the first, so these values must come from
        // persistent storage.
        ChannelStore reopened = new ChannelStore(RuntimeEnvironment.getApplication());
        // The catalog version is the one passed to saveChannels, kept apart from the remote
        // version set separately.
        assertEquals(4, reopened.loadCatalog().version);
        assertEquals("Mine", reopened.loadChannels().get(0).name);
        assertEquals(4, reopened.getRemoteVersion());
        assertEquals(99L, reopened.getLastUpdateAtMillis());
    }
}
