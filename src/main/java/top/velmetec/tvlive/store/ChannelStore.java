/*
 * Persists the channel catalog as one JSON string in a private SharedPreferences file, with the
 * remote version and last-update time stored as separate values. Reads prefer the saved JSON, then
 * fall back to the channels.json asset, then to an empty catalog. Both reads and writes go through
 * ChannelJsonParser. Writes use apply(), so later reads see the change at once while the disk
 * write happens in the background.
 */
package top.velmetec.tvlive.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import top.velmetec.tvlive.model.Channel;
import top.velmetec.tvlive.model.ChannelCatalog;
import top.velmetec.tvlive.parse.ChannelJsonParser;

public class ChannelStore {
    private static final String PREFS = "channels";
    private static final String KEY_CATALOG = "catalog_json";
    private static final String KEY_REMOTE_VERSION = "remote_version";
    private static final String KEY_LAST_UPDATE = "last_update_at";

    private final Context context;
    private final SharedPreferences prefs;

    public ChannelStore(Context context) {
        // The application context is kept so that the store does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public List<Channel> loadChannels() {
        return loadCatalog().channels;
    }

    /**
     * If saved JSON fails to parse, the parser throws IllegalArgumentException. Only an absent or
     * blank value triggers the asset fallback.
     */
    public ChannelCatalog loadCatalog() {
        String json = prefs.getString(KEY_CATALOG, null);
        if (json == null || json.trim().isEmpty()) {
            json = readAssetCatalog();
        }
        return ChannelJsonParser.parseCatalog(json);
    }

    /**
     * Replaces the whole stored catalog, and a null list is saved as an empty channel array. The
     * separate remote version value is left unchanged.
     */
    public void saveChannels(List<Channel> channels, int version, String publishedAt) {
        ChannelCatalog catalog = new ChannelCatalog(
                version,
                publishedAt,
                channels == null ? new ArrayList<>() : channels
        );
        prefs.edit().putString(KEY_CATALOG, ChannelJsonParser.toJson(catalog)).apply();
    }

    /**
     * Returns 0 until saveRemoteVersion has run.
     */
    public int getRemoteVersion() {
        return prefs.getInt(KEY_REMOTE_VERSION, 0);
    }

    public void saveRemoteVersion(int version) {
        prefs.edit().putInt(KEY_REMOTE_VERSION, version).apply();
    }

    public long getLastUpdateAtMillis() {
        return prefs.getLong(KEY_LAST_UPDATE, 0L);
    }

    public void saveLastUpdateAtMillis(long value) {
        prefs.edit().putLong(KEY_LAST_UPDATE, value).apply();
    }

    private String readAssetCatalog() {
        try (InputStream stream = context.getAssets().open("channels.json");
             BufferedReader reader = new BufferedReader(
                     new InputStreamReader(stream, StandardCharsets.UTF_8)
             )) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            // A missing or unreadable asset yields an empty version-0 catalog, so loading still
            // returns a valid list.
            return "{\"version\":0,\"publishedAt\":\"\",\"channels\":[]}";
        }
    }
}
