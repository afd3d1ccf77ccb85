/*
 * Holds one playable channel with its metadata and bookkeeping fields. It derives an ordered,
 * de-duplicated list of stream URLs and a slug-style id. The constructor gives every optional
 * field a non-null default, so code reading a freshly built channel does not need null checks.
 */
package top.velmetec.tvlive.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Channel {
    public String id;
    public String name;
    public String url;
    public List<String> backupUrls;
    public String group;
    public String logoUrl;
    public String region;
    public String source;
    public String sourceNote;
    public boolean isBundledCandidate;
    public int sortOrder;
    public long lastCheckedAt;
    public String lastStatus;
    public int remoteVersion;

    public Channel(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.backupUrls = new ArrayList<>();
        this.group = "";
        this.logoUrl = "";
        this.region = "";
        this.source = "manual";
        this.sourceNote = "";
        this.isBundledCandidate = false;
        this.sortOrder = 0;
        this.lastCheckedAt = 0L;
        this.lastStatus = "";
        this.remoteVersion = 0;
    }

    /**
     * True for the "remote" and "bundled" sources; the constructor's "manual" default and any
     * other value count as user-owned.
     */
    public boolean isRemoteManaged() {
        return "remote".equals(source) || "bundled".equals(source);
    }

    /**
     * The primary URL comes first, then the backups in list order. Each is trimmed, blanks are
     * skipped and the LinkedHashSet drops repeats, so " a " and "a" yield one entry.
     */
    public List<String> playbackUrls() {
        Set<String> urls = new LinkedHashSet<>();
        addIfPresent(urls, url);
        if (backupUrls != null) {
            for (String backupUrl : backupUrls) {
                addIfPresent(urls, backupUrl);
            }
        }
        return new ArrayList<>(urls);
    }

    private static void addIfPresent(Set<String> urls, String value) {
        if (value != null && !value.trim().isEmpty()) {
            urls.add(value.trim());
        }
    }

    /**
     * Slugifies the name, or the URL when the name is null or blank: "CCTV 1 HD" becomes
     * "cctv-1-hd", because each run of other characters collapses to one hyphen and a leading or
     * trailing hyphen is stripped. Text with no ASCII letters or digits, or two null arguments,
     * yields "channel".
     */
    public static String stableId(String name, String url) {
        String base = name == null || name.trim().isEmpty() ? url : name;
        if (base == null) {
            base = "channel";
        }
        String cleaned = base.toLowerCase()
                .replaceAll("[^a-z0-9]+", "-")
                .replaceAll("(^-|-$)", "");
        return cleaned.isEmpty() ? "channel" : cleaned;
    }
}
