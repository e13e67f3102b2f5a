/*
 * Backs LruCache as an access-ordered map, reading the owning cache's maxSize after each insertion
 * and recording in its evicted flag whether an entry was dropped.
 */
package com.calridor.cache;

import android.graphics.drawable.Drawable;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruEvictionMap extends LinkedHashMap {
    final LruCache cache;

    LruEvictionMap(LruCache cache, int initialCapacity) {
        super(initialCapacity, 0.75f, true);
        this.cache = cache;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry eldest) {
        if (size() > this.cache.maxSize) {
            this.cache.evicted = true;
            // Values are cast to Drawable here, so any non-null value stored in the cache must be
            // a Drawable; clearing its callback unlinks it from its host before it leaves.
            if (eldest.getValue() != null)
                ((Drawable) eldest.getValue()).setCallback(null);
            this.cache.map.remove(eldest.getKey());
            return true;
        } else {
            this.cache.evicted = false;
            return false;
        }

    }

}
