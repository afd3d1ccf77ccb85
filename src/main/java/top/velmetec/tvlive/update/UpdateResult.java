/*
 * Immutable outcome of an update attempt: whether data changed, a message that is never null, and
 * the catalog, which is stored as given even when null.
 */
package top.velmetec.tvlive.update;

import top.velmetec.tvlive.model.ChannelCatalog;

public class UpdateResult {
    public final boolean updated;
    public final String message;
    public final ChannelCatalog catalog;

    public UpdateResult(boolean updated, String message, ChannelCatalog catalog) {
        this.updated = updated;
        this.message = message == null ? "" : message;
        this.catalog = catalog;
    }
}
