/*
 * Keeps a bounded key–value cache in an access-ordered LinkedHashMap, so reads and writes move a
 * key to the most-recent end. LruEvictionMap drops the least recently used entry once a put
 * exceeds maxSize. Every public method locks on the cache instance. setMaxSize shrinks the map at
 * once from the least recently used end.
 */
package com.calridor.cache;

import com.calridor.common.DebugUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

// LRU缓存，会自动清理最早没有使用的
public final class LruCache<K, V> {
    private final String tag = "srz-LRUCache";
    LinkedHashMap<K, V> map;

    int maxSize;
    /**
     * Written by LruEvictionMap on each insertion check: true when that put pushed an entry out,
     * false otherwise.
     */
    boolean evicted = false;

    public LruCache(int maxSize) {
        this.maxSize = maxSize;
        // Sized so that maxSize entries stay under the 0.75 load factor without a rehash, e.g.
        // maxSize 30 gives ceil(40.0) + 1 = 41.
        final int initialCapacity = (int) Math.ceil(maxSize / 0.75f) + 1;
        map = new LruEvictionMap(this, initialCapacity);
    }

    /**
     * Because the map is access-ordered, a successful get also marks the key as most recently
     * used.
     */
    public final synchronized V get(K key) {
        return map.get(key);
    }

    public final synchronized void put(K key, V value) {
        map.put(key, value);
    }

    public final synchronized void clear() {
        map.clear();
    }

    public final synchronized boolean contains(String requestUrl) {
        return map.containsKey(requestUrl);
    }

    public final synchronized void remove(String requestUrl) {
        map.remove(requestUrl);
    }

    public final synchronized boolean isEmpty() {
        return map.isEmpty();
    }

    public final synchronized Set<Map.Entry<K, V>> entries() {
        // Returns a copy taken under the lock, so callers can iterate it while other threads keep
        // using the cache.
        return new LinkedHashMap<K, V>(map).entrySet();
    }

    public final synchronized void setMaxSize(int maxSize) {
        // A size of zero or less is only logged, and the previous limit stays in force.
        if (maxSize <= 0) {
            DebugUtil.logErrorWithTag(tag, "缓存大小设置错误，不能小于等于0");
        } else {
            this.maxSize = maxSize;
            // Iteration starts at the least recently used key, so shrinking from 5 entries to a
            // limit of 3 removes the two oldest.
            Iterator<K> it = map.keySet().iterator();
            while (map.size() > maxSize && it.hasNext()) {
                it.next();
                it.remove();
            }
        }
    }
}
