// Stand-in for AndroidX LruCache (renamed c.e.e_2 in the shrunk build), on the framework's LruCache.
package c.e;

import android.util.LruCache;

public class e_2<K, V> extends LruCache<K, V> {
    public e_2(int maxSize) {
        super(maxSize);
    }

    /** put */
    public V e(K key, V value) {
        return put(key, value);
    }

    /** remove */
    public V f(K key) {
        return remove(key);
    }

    /** evictAll */
    public void c() {
        evictAll();
    }
}
