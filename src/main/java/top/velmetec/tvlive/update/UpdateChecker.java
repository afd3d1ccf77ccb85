/*
 * Downloads the channel catalog and the app update manifest over HTTP and turns each into a result
 * whose message is meant for the status line. updateChannels parses the catalog and compares its
 * version with the remote version the store last recorded. Only when the catalog is higher does it
 * merge with the stored channels and write the list, the version and the update time back to the
 * store. checkAppUpdate compares the manifest's versionCode with the running build. Neither method
 * throws on network or parse failures; both fold the exception message into their result.
 */
package top.velmetec.tvlive.update;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

import top.velmetec.tvlive.BuildConfig;
import top.velmetec.tvlive.model.Channel;
import top.velmetec.tvlive.model.ChannelCatalog;
import top.velmetec.tvlive.parse.ChannelJsonParser;
import top.velmetec.tvlive.store.ChannelStore;

/**
 * Fetches the remote channel catalog and the app update manifest. Nothing is stored unless the
 * remote catalog is newer than the stored remote version.
 */
public class UpdateChecker {
    // Placeholders for the app's own server; the launching intent can replace them.
    public static final String DEFAULT_CATALOG_URL = "https://tvlive.example.com/channels.json";
    public static final String DEFAULT_APP_UPDATE_URL = "https://tvlive.example.com/update.json";

    private final ChannelStore store;
    private final String catalogUrl;
    private final String appUpdateUrl;

    public UpdateChecker(ChannelStore store, String catalogUrl, String appUpdateUrl) {
        this.store = store;
        this.catalogUrl = catalogUrl;
        this.appUpdateUrl = appUpdateUrl;
    }

    public UpdateResult updateChannels() {
        ChannelCatalog remote;
        try {
            // The parser reports a malformed catalog as IllegalArgumentException, which is why
            // that exception is caught alongside IOException.
            remote = ChannelJsonParser.parseCatalog(fetch(catalogUrl));
        } catch (IOException | IllegalArgumentException e) {
            return new UpdateResult(false, "Channel update failed: " + e.getMessage(), null);
        }
        int localVersion = store.getRemoteVersion();
        // Equal versions count as up to date: with a stored remote version of 2 and a catalog at
        // 2, nothing is written and the result's catalog is null.
        if (remote.version <= localVersion) {
            return new UpdateResult(false, "Channels are up to date (version " + localVersion + ")",
                    null);
        }
        // Merges against the stored list so that channels kept locally survive the update.
        List<Channel> merged = ChannelMerger.merge(store.loadChannels(), remote);
        store.saveChannels(merged, remote.version, remote.publishedAt);
        store.saveRemoteVersion(remote.version);
        store.saveLastUpdateAtMillis(System.currentTimeMillis());
        // The returned catalog is read back from the store, so the caller shows exactly what was
        // saved.
        return new UpdateResult(true, "Channels updated to version " + remote.version + ": "
                + merged.size() + " channels", store.loadCatalog());
    }

    public AppUpdateInfo checkAppUpdate() {
        try {
            JSONObject json = new JSONObject(fetch(appUpdateUrl));
            // A manifest without versionCode reads as 0 and so never offers an update.
            int versionCode = json.optInt("versionCode", 0);
            if (versionCode <= BuildConfig.VERSION_CODE) {
                return AppUpdateInfo.current("App is up to date (" + BuildConfig.VERSION_NAME + ")");
            }
            String versionName = json.optString("versionName", "");
            // Missing text fields become empty strings rather than null.
            return new AppUpdateInfo(true, versionCode, versionName, json.optString("apkUrl", ""),
                    json.optString("sha256", ""), "App update available: " + versionName);
        } catch (IOException | JSONException e) {
            return AppUpdateInfo.current("App update check failed: " + e.getMessage());
        }
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts are 10 seconds, so a stalled server ends a check in bounded time instead
        // of holding the worker thread.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            // Any status other than 200, such as 404, becomes an IOException whose message is
            // "HTTP " followed by the code.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // body as one token; an empty body gives an empty string.
                return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
        } finally {
            // Disconnecting in finally releases the connection on success and on every error path.
            connection.disconnect();
        }
    }
}
