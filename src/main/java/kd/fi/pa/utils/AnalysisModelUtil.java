/*
 * Builds and strips the "pa_" entity-number prefix.
 */
package kd.fi.pa.utils;

public class AnalysisModelUtil {

    public static String buildEntityNumber(String number) {
        return "pa_" + number;
    }

    public static String buildDetailEntityNumber(String number) {
        return "pa_" + number + "_d";
    }

    public static String getEntityNumberByTableNumber(String tableNumber) {
        // Drops text through the first underscore, so "pa_sales_d" gives "sales_d"; without an
        // underscore the whole string is returned.
        return tableNumber.substring(tableNumber.indexOf('_') + 1);
    }
}
