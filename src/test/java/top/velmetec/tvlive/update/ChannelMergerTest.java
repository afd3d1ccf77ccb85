/*
 * Checks the order, numbering and version marking that ChannelMerger.merge produces.
 */
package top.velmetec.tvlive.update;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import top.velmetec.tvlive.model.Channel;
import top.velmetec.tvlive.model.ChannelCatalog;

public class ChannelMergerTest {
    private static Channel channel(String id, String source, int sortOrder) {
        Channel channel = new Channel(id, id, "http://" + id);
        channel.source = source;
        channel.sortOrder = sortOrder;
        return channel;
    }

    @Test
    public void localChannelsFirstThenRemoteSortedAndNumbered() {
        // m1 and m2 are manual and come first in their given order even though their sortOrders
        // are 7 and 3; "old" is a stored remote channel and is replaced by the new catalog.
        List<Channel> local = List.of(channel("m1", "manual", 7), channel("old", "remote", 0),
                channel("m2", "manual", 3));
        ChannelCatalog remote = new ChannelCatalog(5, "",
                List.of(channel("r2", "remote", 9), channel("b1", "bundled", 1)));

        List<Channel> merged = ChannelMerger.merge(local, remote);

        String[] ids = {"m1", "m2", "b1", "r2"};
        assertEquals(ids.length, merged.size());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], merged.get(i).id);
            assertEquals(i, merged.get(i).sortOrder);
        }
        // The catalog's b1 is marked remote after merging, and only remote channels take the
        // catalog version 5.
        assertEquals("remote", merged.get(2).source);
        assertEquals(5, merged.get(3).remoteVersion);
        assertEquals(0, merged.get(0).remoteVersion);
    }
}
