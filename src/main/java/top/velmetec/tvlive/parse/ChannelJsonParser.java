/*
 * Converts channel catalogs between JSON text and the model classes. parseCatalog reads the
 * top-level version and publishedAt, then builds a Channel from each usable array entry and fills
 * absent fields with defaults. toJson writes every Channel field back out, with null strings
 * written as "". org.json failures are rethrown as unchecked exceptions, so ChannelStore sees
 * IllegalArgumentException when given bad input.
 */
package top.velmetec.tvlive.parse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.velmetec.tvlive.model.Channel;
import top.velmetec.tvlive.model.ChannelCatalog;

public final class ChannelJsonParser {
    private ChannelJsonParser() {}

    public static ChannelCatalog parseCatalog(String json) {
        try {
            // A null input is parsed as "{}", which gives an empty version-0 catalog rather than
            // an exception.
            JSONObject root = new JSONObject(json == null ? "{}" : json);
            int version = root.optInt("version", 0);
            String publishedAt = root.optString("publishedAt", "");
            JSONArray items = root.optJSONArray("channels");
            List<Channel> channels = new ArrayList<>();
            if (items != null) {
                // i counts every array slot, skipped ones included, so default sortOrder values
                // keep gaps where non-object or incomplete entries were.
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    Channel channel = parseChannel(item, i, version);
                    if (channel != null) {
                        channels.add(channel);
                    }
                }
            }
            return new ChannelCatalog(version, publishedAt, channels);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid channel catalog JSON", e);
        }
    }

    /**
     * Requires a non-null catalog and writes channels in list order. When parseCatalog reads this
     * back, it drops any channel whose name or URL is blank.
     */
    public static String toJson(ChannelCatalog catalog) {
        try {
            JSONObject root = new JSONObject();
            root.put("version", catalog.version);
            root.put("publishedAt", catalog.publishedAt);
            JSONArray items = new JSONArray();
            for (Channel channel : catalog.channels) {
                items.put(toJsonObject(channel));
            }
            root.put("channels", items);
            return root.toString();
        } catch (JSONException e) {
            throw new IllegalStateException("Unable to serialize channel catalog", e);
        }
    }

    public static JSONObject toJsonObject(Channel channel) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("id", safe(channel.id));
        item.put("name", safe(channel.name));
        item.put("url", safe(channel.url));
        JSONArray backupUrls = new JSONArray();
        if (channel.backupUrls != null) {
            for (String backupUrl : channel.backupUrls) {
                // Backups are trimmed and blanks are dropped here, which matches what parseChannel
                // keeps when reading.
                if (backupUrl != null && !backupUrl.trim().isEmpty()) {
                    backupUrls.put(backupUrl.trim());
                }
            }
        }
        item.put("backupUrls", backupUrls);
        item.put("group", safe(channel.group));
        item.put("logoUrl", safe(channel.logoUrl));
        item.put("region", safe(channel.region));
        item.put("source", safe(channel.source));
        item.put("sourceNote", safe(channel.sourceNote));
        item.put("isBundledCandidate", channel.isBundledCandidate);
        item.put("sortOrder", channel.sortOrder);
        item.put("lastCheckedAt", channel.lastCheckedAt);
        item.put("lastStatus", safe(channel.lastStatus));
        item.put("remoteVersion", channel.remoteVersion);
        return item;
    }

    /**
     * Returns null when the trimmed name or URL is empty, and parseCatalog then skips the entry.
     */
    private static Channel parseChannel(JSONObject item, int index, int catalogVersion) {
        String name = item.optString("name", "").trim();
        String url = item.optString("url", "").trim();
        if (name.isEmpty() || url.isEmpty()) {
            return null;
        }
        // A missing id falls back to the slug; the next check also replaces an id that is present
        // but blank.
        String id = item.optString("id", Channel.stableId(name, url)).trim();
        if (id.isEmpty()) {
            id = Channel.stableId(name, url);
        }
        Channel channel = new Channel(id, name, url);
        JSONArray backupUrls = item.optJSONArray("backupUrls");
        if (backupUrls != null) {
            for (int i = 0; i < backupUrls.length(); i++) {
                String backupUrl = backupUrls.optString(i, "").trim();
                if (!backupUrl.isEmpty()) {
                    channel.backupUrls.add(backupUrl);
                }
            }
        }
        channel.group = item.optString("group", "");
        channel.logoUrl = item.optString("logoUrl", "");
        channel.region = item.optString("region", "");
        // The Channel constructor defaults to "manual", but an entry without a source becomes
        // "remote" here, which isRemoteManaged treats as catalog-owned.
        channel.source = item.optString("source", "remote");
        channel.sourceNote = item.optString("sourceNote", "");
        channel.isBundledCandidate = item.optBoolean("isBundledCandidate", false);
        // sortOrder defaults to the array index and remoteVersion to the catalog version, so entry
        // 3 of a version-12 catalog gets 3 and 12.
        channel.sortOrder = item.optInt("sortOrder", index);
        channel.lastCheckedAt = item.optLong("lastCheckedAt", 0L);
        channel.lastStatus = item.optString("lastStatus", "");
        channel.remoteVersion = item.optInt("remoteVersion", catalogVersion);
        return channel;
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
