package cn.bravalin.cropimage.camera.gallery;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds at most maxSize entries; when a put goes over, the least recently used entry is dropped.
 */
public class LruCache<K, V> {

    private final LinkedHashMap<K, V> mMap;

    public LruCache(final int maxSize) {
        mMap = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized V put(K key, V value) {
        return mMap.put(key, value);
    }

    public synchronized V get(K key) {
        return mMap.get(key);
    }
}
