/*
 * A HashMap with chained kv and list setters, plus static helpers for one-entry maps and lists.
 */
package kd.fi.pa.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionBuildUtil extends HashMap<String, Object> {

  public static CollectionBuildUtil map() {
    return new CollectionBuildUtil();
  }

  public static Map<String, Object> map(String k, Object v) {
    // Returns an immutable one-entry map, not a CollectionBuildUtil.
    return Collections.singletonMap(k, v);
  }

  public CollectionBuildUtil kv(String k, Object v) {
    this.put(k, v);
    return this;
  }

  public CollectionBuildUtil list(String k, Object... list) {
    // Stores the varargs array itself, not a List.
    this.put(k, list);
    return this;
  }

  public static List<Object> arraylist(Object... elements) {
    // Copies into an ArrayList, so the result can grow.
    return new ArrayList<>(Arrays.asList(elements));
  }
}
