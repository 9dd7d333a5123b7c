/*
 * Stand-in for the platform's code rules: each entity numbers its records 1, 2, 3, ... within the JVM.
 */
package kd.bos.servicehelper.coderule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

public class CodeRuleServiceHelper {

    private static final Map<String, AtomicLong> NUMBERS = new ConcurrentHashMap<>();

    public static String getNumber(String entityNumber, DynamicObject data, String orgId) {
        return String.valueOf(NUMBERS.computeIfAbsent(entityNumber, k -> new AtomicLong()).incrementAndGet());
    }
}
