/*
 * Stand-in for the platform's data-set row.
 */
package kd.bos.algo;

import java.math.BigDecimal;

public interface Row {
    Object get(String field);

    Object get(int index);

    Long getLong(String field);

    String getString(String field);

    BigDecimal getBigDecimal(String field);
}
