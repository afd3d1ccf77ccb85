/*
 * Runs UpdateChecker against a local HttpServer that serves fixed JSON bodies. It checks that a
 * newer catalog is merged and stored, and that an equal one or a failed or malformed fetch leaves
 * the store unchanged. It also checks that an app update is offered only above the build's version
 * code. Each test gets a fresh store under Robolectric, and the server sits in a static field so
 * MainActivityTest can reuse serve().
 */
package top.velmetec.tvlive.update;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.velmetec.tvlive.model.Channel;
import top.velmetec.tvlive.store.ChannelStore;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    /**
     * Holds only the last server started; each serve() call replaces it, and tearDown stops just
     * that one.
     */
    public static HttpServer server;
    /**
     * B is listed before A but has the higher sortOrder, so the merge must reorder them.
     */
    private static final String CATALOG = "{\"version\":2,\"publishedAt\":\"p\",\"channels\":["
            + "{\"name\":\"B\",\"url\":\"http://b\",\"sortOrder\":2},"
            + "{\"name\":\"A\",\"url\":\"http://a\",\"sortOrder\":1}]}";
    private ChannelStore store;

    /** Serves /channels.json and /update.json on 127.0.0.1; returns the base URL. */
    public static String serve(String catalog, String update) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[][] files = {{"/channels.json", catalog}, {"/update.json", update}};
        for (String[] file : files) {
            // Each path returns its fixed body with status 200; any other path gets the server's
            // 404.
            server.createContext(file[0], exchange -> {
                byte[] body = file[1].getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private UpdateChecker checker(String catalog, String update) throws IOException {
        String base = serve(catalog, update);
        return new UpdateChecker(store, base + "channels.json", base + "update.json");
    }

    @Before
    public void setUp() {
        store = new ChannelStore(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void newerCatalogIsMergedAfterManualChannelsAndStored() throws IOException {
        // Catalog version 1 is saved but the remote version stays 0, so version 2 is newer; the
        // result is 3 channels, with Mine first and then A and B by sortOrder.
        store.saveChannels(List.of(new Channel("mine", "Mine", "http://mine")), 1, "");
        UpdateResult result = checker(CATALOG, "{}").updateChannels();

        assertEquals("Channels updated to version 2: 3 channels", result.message);
        List<Channel> saved = store.loadChannels();
        assertEquals(List.of("Mine", "A", "B"), List.of(saved.get(0).name, saved.get(1).name,
                saved.get(2).name));
        assertEquals(2, store.getRemoteVersion());
        assertTrue(result.updated && store.getLastUpdateAtMillis() > 0);
    }

    @Test
    public void notNewerCatalogChangesNothing() throws IOException {
        // This equals the catalog's version 2, so nothing is merged and the store still reports
        // the bundled asset's version 1.
        store.saveRemoteVersion(2);
        UpdateResult result = checker(CATALOG, "{}").updateChannels();

        assertFalse(result.updated);
        assertNull(result.catalog);
        assertEquals(1, store.loadCatalog().version);
    }

    @Test
    public void failedFetchAndMalformedJsonLeaveTheStore() throws IOException {
        String base = serve("{\"version\":", "{}");
        // missing.json is not served, so the fetch gets a 404; the empty update URL is never
        // fetched by updateChannels.
        UpdateResult missing = new UpdateChecker(store, base + "missing.json", "").updateChannels();
        // This body is cut off after "version", so the parser rejects it.
        UpdateResult malformed = new UpdateChecker(store, base + "channels.json", "").updateChannels();

        assertEquals("Channel update failed: HTTP 404", missing.message);
        assertEquals("Channel update failed: Invalid channel catalog JSON", malformed.message);
        assertFalse(missing.updated || malformed.updated);
        // Both stored values keep their zero defaults, which shows nothing was written.
        assertEquals(0, store.getRemoteVersion());
        assertEquals(0, store.getLastUpdateAtMillis());
    }

    @Test
    public void appUpdateIsAvailableOnlyForAHigherVersionCode() throws IOException {
        // The build's own version code is at least 8 and below 9, so 9 offers an update and 8
        // below does not.
        AppUpdateInfo newer = checker(CATALOG, "{\"versionCode\":9,\"versionName\":\"1.7\","
                + "\"apkUrl\":\"http://apk\",\"sha256\":\"ab\"}").checkAppUpdate();
        assertTrue(newer.available);
        assertEquals("http://apk ab App update available: 1.7",
                newer.apkUrl + " " + newer.sha256 + " " + newer.message);
        // Stopped here because the next checker() call overwrites the static server, and tearDown
        // would stop only the second one.
        server.stop(0);

        AppUpdateInfo same = checker(CATALOG, "{\"versionCode\":8}").checkAppUpdate();
        assertFalse(same.available);
        assertEquals("App is up to date (1.6)", same.message);
    }
}
