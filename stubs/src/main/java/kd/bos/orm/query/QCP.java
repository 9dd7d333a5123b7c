/*
 * Stand-in for the platform's comparison operators.
 */
package kd.bos.orm.query;

public class QCP {
    public static final String in = "in";
}
