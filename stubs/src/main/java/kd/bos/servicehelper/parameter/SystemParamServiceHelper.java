/*
 * Stand-in for the platform's system parameter service: an application parameter is the Java system property
 * "<app>.<key>"; "true" and "false" read as Boolean, other text as it is, an unset one as null.
 */
package kd.bos.servicehelper.parameter;

import kd.bos.entity.param.AppParam;

public class SystemParamServiceHelper {

    public static Object loadAppParameterFromCache(AppParam appParam, String key) {
        String value = System.getProperty(appParam.getAppId() + "." + key);
        if ("true".equals(value) || "false".equals(value)) {
            return Boolean.valueOf(value);
        }
        return value;
    }
}
