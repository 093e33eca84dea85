// Stand-in for OkGo 2.x CacheManager: an in-memory store of successful response bodies by cache key.
package com.lzy.okgo.cache;

import java.util.concurrent.ConcurrentHashMap;

public enum CacheManager {
    INSTANCE;

    /**
     * Memory only. OkGo keeps cache entries in a database.
     */
    private final ConcurrentHashMap<String, Object> entries = new ConcurrentHashMap<>();

    public Object get(String key) {
        return entries.get(key);
    }

    public void put(String key, Object body) {
        entries.put(key, body);
    }

    public void clear() {
        entries.clear();
    }
}
