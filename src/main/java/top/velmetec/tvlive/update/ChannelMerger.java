/*
 * Rebuilds a channel list by keeping user-owned local channels and replacing every remote-managed
 * one with the entries of a new catalog. The Channel objects passed in are modified in place and
 * reused in the result.
 */
package top.velmetec.tvlive.update;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import top.velmetec.tvlive.model.Channel;
import top.velmetec.tvlive.model.ChannelCatalog;

public final class ChannelMerger {
    private ChannelMerger() {}

    public static List<Channel> merge(List<Channel> localChannels, ChannelCatalog remoteCatalog) {
        List<Channel> merged = new ArrayList<>();
        if (localChannels != null) {
            for (Channel channel : localChannels) {
                // Local channels marked remote or bundled are dropped, and the kept ones are
                // renumbered 0, 1, ... in their existing order.
                if (channel != null && !channel.isRemoteManaged()) {
                    channel.sortOrder = merged.size();
                    merged.add(channel);
                }
            }
        }

        if (remoteCatalog != null && remoteCatalog.channels != null) {
            List<Channel> remote = new ArrayList<>(remoteCatalog.channels);
            // List.sort is stable, so remote entries that share a sortOrder stay in catalog order.
            remote.sort(Comparator.comparingInt(item -> item.sortOrder));
            for (Channel channel : remote) {
                if (channel == null) {
                    continue;
                }
                channel.source = "remote";
                channel.remoteVersion = remoteCatalog.version;
                // Remote entries follow the local ones: with 2 kept local channels, 3 remote
                // entries get sortOrder 2, 3 and 4.
                channel.sortOrder = merged.size();
                merged.add(channel);
            }
        }

        return merged;
    }
}
