/*
 * Static helpers for "pa_dimension" records: loading dimensions singly or in bulk from cache,
 * resolving the base entity behind a dimension's type field and loading its group record, building
 * a filter on that group, querying or deleting dimensions by analysis system, and listing the ids
 * of values in a dimension's group. loadGroupDynamicObject depends on getTypeFieldBaseEntityId to
 * learn which entity the group_id belongs to. The methods read the dimension fields
 * dimensionsource, typefield, group or group_id, and isdefault.
 */
package kd.fi.pa.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.fi.pa.enums.DimensionTypeEnum;

/**
 * Description:维度SQL辅助类
 *
 */
public class PADimensionHelper {

    /**
     * 根据维度的id获取对应的维度
     */
    public static DynamicObject loadDimension(Object dimensionId) {
        return BusinessDataServiceHelper.loadSingle(dimensionId, EntityMetadataCache.getDataEntityType("pa_dimension"));
    }

    /**
     * 获取维度的typeField的BaseEntity的id
     */
    public static Optional<String> getTypeFieldBaseEntityId(DynamicObject dimension) {
        // Both the source and typefield are required; the source's primary key is cast to String
        // before asking EntityMetaHelper for the base entity of typefield.
        DynamicObject dimensionSource = dimension.getDynamicObject("dimensionsource");
        String typefield = dimension.getString("typefield");
        if (null != dimensionSource && null != typefield ) {
            return EntityMetaHelper.getBaseEntityId((String) dimensionSource.getPkValue(), typefield);
        }
        return Optional.empty();
    }

    /**
     * 根据维度对象获取维度类型数据动态对象
     */
    public static DynamicObject loadGroupDynamicObject(DynamicObject dimension) {
        Object group_id = dimension.get("group_id");
        Optional<String> optional = getTypeFieldBaseEntityId(dimension);
        // Loads the group from cache only when the base entity resolved and group_id is set;
        // otherwise null, which callers must handle.
        if (optional.isPresent() && group_id != null) {
            return BusinessDataServiceHelper.loadSingleFromCache(group_id, optional.get());
        }
        return null;
    }

    /**
     * 获取基于维度分类的过滤器
     */
    public static QFilter getDimensionTypeQFilter(DynamicObject dimension){
        String grouptype = dimension.getString("typefield");
        Object group_id = dimension.get("group_id");
        // Returns null when typefield is empty or group_id is null, so callers must check before
        // adding it to a filter array.
        if (StringUtils.isNotEmpty(grouptype) && group_id != null) {
            return new QFilter(grouptype, "=", group_id);
        }
        return null;
    }
    /**
     * 获取维度对应的维度动态类数组
     *
     * @param dimensionIds
     * @return
     */
    public static DynamicObject[] loadDimension(Object[] dimensionIds) {
        Map<Object, DynamicObject> dimensions = BusinessDataServiceHelper.loadFromCache(dimensionIds, "pa_dimension");
        // Ids with no record are missing from the map, so the result can be shorter than
        // dimensionIds, and its order is that of the returned map's values.
        return dimensions.values().toArray(new DynamicObject[dimensions.size()]);
    }

    public static List<DynamicObject> loadDimensionFromCache(Object[] dimensionIds) {
        Map<Object, DynamicObject> dimensions = BusinessDataServiceHelper.loadFromCache(dimensionIds, "pa_dimension");
        return new ArrayList<>(dimensions.values());
    }

    /**
     * 是否预置维度
     *
     * @return
     */
    public static boolean isDefaultPresetDimension(Object dimensionId) {
        DynamicObject dynamicObject =
                BusinessDataServiceHelper.loadSingleFromCache("pa_dimension", "isdefault", new QFilter("id", "=", dimensionId).toArray());
        if (dynamicObject == null) {
            return false;
        }
        // The string form of isdefault is compared to "true"; a missing record counts as not
        // preset.
        return "true".equals(dynamicObject.getString("isdefault"));
    }

    /**
     * 根据分析体系查询非预置维度
     *
     * @return
     */
    public static DynamicObjectCollection queryDimensionByAnaSystem(Object ... anaSystemIds) {
        QFilter systemIdFilter = new QFilter("system", "in", anaSystemIds);
        QFilter isDefaultFilter = new QFilter("isdefault", "=", Boolean.FALSE);
        return QueryServiceHelper.query("pa_dimension", "id,system", new QFilter[] {systemIdFilter, isDefaultFilter}, null);
    }

    /**
     * No isdefault filter here, so preset dimensions of these systems are deleted too, unlike the
     * query above.
     */
    public static void deleteDimensionByAnaSystemIds(Object ... anaSystemIds) {
        DeleteServiceHelper.delete("pa_dimension", new QFilter("system", "in", anaSystemIds).toArray());
    }
    public static String getDimensionSource(DynamicObject dimension, DimensionTypeEnum dimensionTypeEnum){
        String baseEntityId;
        switch (dimensionTypeEnum) {
            case DATABASE:
                // DATABASE dimensions require a non-null dimensionsource, since its number is read
                // directly.
                DynamicObject dimensionSource = dimension.getDynamicObject("dimensionsource");
                baseEntityId = dimensionSource.getString("number");
                break;
            case ASSISTANTDATA:
                baseEntityId = "bos_assistantdata_detail";
                break;
            // Any other dimension type has no base entity and yields null.
            default:
                baseEntityId = null;
        }
        return baseEntityId;
    }
    public static Map<Object, DynamicObject> queryDimensionType(Object[] pks) {
        // Null or empty pks return an empty map without querying; otherwise results are keyed by
        // id.
        if (pks != null && pks.length > 0) {
            Map<Object, DynamicObject> data = new HashMap<>(pks.length);
            DynamicObjectCollection cols = QueryServiceHelper.query("pa_dimension", "id,dimensionsource,group,typefield", new QFilter[] {new QFilter("id", "in", pks)});
            for (DynamicObject object : cols) {
                data.put(object.get("id"), object);
            }
            return data;
        }
        return new HashMap<>(1);
    }

    /**
     * 获取该维度下的维度值
     */
    public static Object[] queryDimensionValueByType(DynamicObject dimension) {
        Object[] temp = new Object[0];
        if (dimension == null) {
            return temp;
        }
        List<Object> idList = new ArrayList<>(10);
        // Here dimensionsource is read as a string and used as the entity number to query,
        // filtered by typefield equal to the dimension's group.
        String entityNumber = dimension.getString("dimensionsource");
        try (DataSet dataSet =
                QueryServiceHelper.queryDataSet("queryDimensionValueByType", entityNumber, "id", new QFilter[] {new QFilter(dimension.getString("typefield"), "=", dimension.get("group"))}, null)) {
            if (dataSet != null) {
                for (Row row : dataSet) {
                    idList.add(row.get("id"));
                }
            }
        }
        // An empty result returns the shared zero-length array; otherwise toArray allocates a new
        // array of the list's size.
        return idList.isEmpty() ? temp : idList.toArray(temp);
    }
}
