/*
 * Checks that caches obtained per module keep separate key spaces, and that values can be read
 * raw, as strings or with a type. It also checks removal one key at a time and clearing per
 * module, and that a value stored with a lifetime is gone after it.
 */
package kd.fi.pa.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DistributeCacheTest {

    @Test
    public void keepsValuesPerModuleUntilRemovedOrCleared() {
        DistributeCache pa = DistributeCache.getCache(IDataCacheModule.PA);
        DistributeCache fsa = DistributeCache.getCache(IDataCacheModule.FSA);
        Map<String, Object> map = new HashMap<>();
        map.put("org", 100);
        map.put("name", "east");
        pa.put("text", "plain");
        pa.put("map", map);
        fsa.put("fsaOnly", "kept");

        assertEquals("plain", pa.get("text"));
        assertEquals("plain", pa.getString("text"));
        assertEquals(map, pa.get("map", Map.class));
        // The same key is not visible from another module's cache, in either direction.
        assertNull(fsa.get("text"));
        assertNull(pa.get("fsaOnly"));

        pa.remove("text");
        assertNull(pa.getString("text"));
        // clear empties only the PA cache; the value under FSA survives it.
        pa.clear();
        assertNull(pa.get("map", Map.class));
        assertEquals("kept", fsa.get("fsaOnly"));
        // A null module gives no cache at all rather than a default one.
        assertNull(DistributeCache.getCache(null));
    }

    @Test
    public void timedValueExpires() throws InterruptedException {
        DistributeCache pa = DistributeCache.getCache(IDataCacheModule.PA);
        // The test expects the value to be gone once two seconds have passed after storing it with
        // 1 as the third argument.
        pa.put("timed", "soon gone", 1);
        assertEquals("soon gone", pa.get("timed"));
        Thread.sleep(2000);
        assertNull(pa.get("timed"));
    }
}
