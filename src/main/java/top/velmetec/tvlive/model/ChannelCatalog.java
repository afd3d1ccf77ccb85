/*
 * Versioned snapshot of a channel list. The constructor turns a null date into "" and copies the
 * list, so later changes to the caller's list do not reach the catalog.
 */
package top.velmetec.tvlive.model;

import java.util.ArrayList;
import java.util.List;

public class ChannelCatalog {
    public int version;
    public String publishedAt;
    public List<Channel> channels;

    public ChannelCatalog(int version, String publishedAt, List<Channel> channels) {
        this.version = version;
        this.publishedAt = publishedAt == null ? "" : publishedAt;
        this.channels = channels == null ? new ArrayList<>() : new ArrayList<>(channels);
    }
}
