package kd.fi.pa.helper;

/**
 * 分布式锁辅助类
 */
public class DLockHelper {

    /**
     * One key per model, org and period, for example "fi-pa-lock_1_2_3"; null parts read "null".
     */
    public static String getKey(Long model, Long org, Long period) {
        // The underscores keep 1, 23 and 12, 3 apart: "_1_23_" against "_12_3_".
        return "fi-pa-lock_" + model + "_" + org + "_" + period;
    }
}
