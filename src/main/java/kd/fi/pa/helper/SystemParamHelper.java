/*
 * Reads the pa application's parameters from the parameter cache. getAppParam builds an AppParam
 * from the app's metadata id, a fixed "10" and the root org id. getParam looks a key up with that
 * AppParam, and checkAlgoX uses getParam to read the use_algox switch.
 */
package kd.fi.pa.helper;

import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class SystemParamHelper {

    private static final Log logger = LogFactory.getLog(SystemParamHelper.class);
    private static final String APP_ID = "pa";
    private static final String KEY_USE_ALGOX = "use_algox";

    /**
     * 是否启用algoX，未配置时返回false
     */
    public static boolean checkAlgoX() {
        Object param = getParam(KEY_USE_ALGOX);
        logger.info(String.format("algoX button status : %s", param));
        // A missing parameter counts as off, and a non-null value is cast straight to boolean.
        if (param == null) {
            return false;
        }
        return (boolean) param;
    }


    /**
     * 根据参数key获取应用参数值
     *
     */
    public static Object getParam(String key) {

        AppParam appParam = getAppParam();

        return SystemParamServiceHelper.loadAppParameterFromCache(appParam, key);
    }

    private static AppParam getAppParam() {

        AppInfo appInfo = AppMetadataCache.getAppInfo(APP_ID);

        String appId = appInfo.getId();

        // Each call looks up the app metadata again, uses the root organisation and passes 0 as
        // the last argument.
        return new AppParam(appId, "10", OrgUnitServiceHelper.getRootOrgId(), 0L);
    }

}
