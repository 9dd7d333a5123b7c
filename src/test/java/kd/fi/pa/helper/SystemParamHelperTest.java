/*
 * Checks that `SystemParamHelper.checkAlgoX` follows the system property pa.use_algox: false while
 * it is unset, true once it is "true"; the finally clears it again for other tests.
 */
package kd.fi.pa.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SystemParamHelperTest {

    @Test
    public void algoXIsOffUntilTheParameterIsSetTrue() {
        System.clearProperty("pa.use_algox");
        try {
            assertFalse(SystemParamHelper.checkAlgoX());
            System.setProperty("pa.use_algox", "true");
            assertTrue(SystemParamHelper.checkAlgoX());
        } finally {
            System.clearProperty("pa.use_algox");
        }
    }
}
