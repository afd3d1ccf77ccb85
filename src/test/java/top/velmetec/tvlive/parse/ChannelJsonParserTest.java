/*
 * Checks how ChannelJsonParser reads catalog JSON. Invalid entries are skipped, text is trimmed
 * and defaults are filled, null input gives an empty catalog, and broken JSON throws
 * IllegalArgumentException. It also checks that toJson output survives a round trip unchanged.
 */
package top.velmetec.tvlive.parse;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import top.velmetec.tvlive.model.Channel;
import top.velmetec.tvlive.model.ChannelCatalog;

public class ChannelJsonParserTest {
    @Test
    public void parseSkipsBadEntriesAndFillsDefaults() {
        // Of the four entries, the number 7, the one without a url and the one with a blank name
        // are dropped; only the fourth is kept.
        ChannelCatalog catalog = ChannelJsonParser.parseCatalog("{\"version\":3,\"channels\":[7,"
                + "{\"name\":\"No url\"},{\"name\":\" \",\"url\":\"http://x\"},"
                + "{\"id\":\" \",\"name\":\" News 24 \",\"url\":\" http://a \","
                + "\"backupUrls\":[\" \",\" http://b \"]}]}");

        assertEquals(3, catalog.version);
        assertEquals(1, catalog.channels.size());
        Channel channel = catalog.channels.get(0);
        // The blank id is replaced by a slug of the trimmed name.
        assertEquals("news-24", channel.id);
        assertEquals("News 24", channel.name);
        assertEquals("http://a", channel.url);
        assertEquals(List.of("http://b"), channel.backupUrls);
        assertEquals("remote", channel.source);
        // The entry gives neither sortOrder nor remoteVersion, yet both read 3 here.
        assertEquals(3, channel.sortOrder);
        assertEquals(3, channel.remoteVersion);
    }

    @Test
    public void nullIsEmptyAndMalformedThrows() {
        ChannelCatalog empty = ChannelJsonParser.parseCatalog(null);
        assertEquals(0, empty.version);
        assertTrue(empty.channels.isEmpty());
        // UpdateChecker relies on this exception type to report a bad catalog.
        assertThrows(IllegalArgumentException.class, () -> ChannelJsonParser.parseCatalog("{\"channels\":"));
    }

    @Test
    public void toJsonThenParseKeepsEveryField() {
        Channel channel = new Channel("id1", "Name", "http://a");
        channel.backupUrls.add("http://b");
        channel.group = "g";
        channel.logoUrl = "http://logo";
        channel.region = "r";
        channel.sourceNote = "note";
        // Every field is set away from its default, so a field that toJson or parseCatalog drops
        // changes the second JSON string.
        channel.isBundledCandidate = true;
        channel.sortOrder = 5;
        channel.lastCheckedAt = 123L;
        channel.lastStatus = "ok";
        channel.remoteVersion = 4;

        String json = ChannelJsonParser.toJson(new ChannelCatalog(9, "p", List.of(channel)));

        // Comparing strings means the output order of fields must also be stable between the two
        // calls.
        assertEquals(json, ChannelJsonParser.toJson(ChannelJsonParser.parseCatalog(json)));
    }
}
