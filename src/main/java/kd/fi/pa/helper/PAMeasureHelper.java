/*
 * Reads and deletes pa_measure records: a cache-backed bulk load and a default-flag check by id, a
 * query of the non-default measures of given statistical systems, and a delete of every measure
 * tied to those systems. The methods are static and share no state.
 */
package kd.fi.pa.helper;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

public class PAMeasureHelper {
    public static DynamicObject[] loadMeasure(Object[] measureIds){
        Map<Object, DynamicObject> measureMap =
            BusinessDataServiceHelper.loadFromCache(measureIds, "pa_measure");
        // The array is sized from the map, so ids the cache lookup did not return are left out of
        // the result rather than padded with nulls.
        DynamicObject[]results = new DynamicObject[measureMap.size()];
        measureMap.values().toArray(results);
        return results;
    }

    public static boolean isDefaultPresetMeasure(Object measureId){
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("pa_measure",
            "isdefault", new QFilter("id", "=", measureId).toArray());
        if (dynamicObject == null) {
            return false;
        }
        // A missing record counts as not default, and the flag is compared as the text "true".
        return "true".equals(dynamicObject.getString("isdefault"));
    }

    /**
     * 根据统计系统查询度量指标详细信息
     * @param anaSystemIds 统计系统id
     * @return
     */
    public static DynamicObjectCollection queryMeasureByAnaSystem(Object...anaSystemIds) {
        QFilter systemIdFilter = new QFilter("system", "in", anaSystemIds);
        QFilter isDefaultFilter = new QFilter("isdefault", "=", Boolean.FALSE);

        return QueryServiceHelper.query("pa_measure", "id,system",
            new QFilter[] { systemIdFilter, isDefaultFilter }, null);
    }

    /**
     * 根据统计系统删除度量指标信息
     * @param anaSystemIds 统计系统id
     */
    public static void deleteMeasureByAnaSystemIds(Object...anaSystemIds) {
        QFilter qFilter = new QFilter("system", "in", anaSystemIds);
        DeleteServiceHelper.delete("pa_measure", qFilter.toArray());
    }
}
