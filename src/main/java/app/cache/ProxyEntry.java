/*
 * Immutable pair of a config value and a cache entry.
 */
package app.cache;

public final class ProxyEntry {

    public final c5.z_2 config;

    public final CacheEntry address;

    public ProxyEntry(c5.z_2 config, CacheEntry address) {
        this.config = config;
        this.address = address;
    }
}
