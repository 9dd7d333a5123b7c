/*
 * Stand-in for the platform's formula functions: each public method is a function of a formula.
 */
package kd.bos.formula.platform.api;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BaseFormulaFunctions {

    /** ROUND(value, scale): the value rounded half up to scale decimals. */
    public BigDecimal ROUND(Number value, int scale) {
        return new BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP);
    }
}
