/*
 * Static helpers for the analysis model tables. They build comma-separated select lists and the
 * fixed status filters, then query distinct dimension combinations and group dimension ids by
 * their attribute values. Lists of DynamicObject are written through BusinessDataWriter in
 * fixed-size batches, and summary-to-detail mapping rows are saved and read back. Rows can also be
 * deleted by filter once their primary keys have been collected. No state is shared, so each
 * method only needs its arguments.
 */
package kd.fi.pa.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.RecordSaveFormServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.pa.dto.ModelTableSummaryDetailMappingDTO;
import kd.fi.pa.enums.OperationStatusEnum;
import kd.fi.pa.enums.PACollectStatusEnum;
import kd.fi.pa.model.impl.PAAnalysisModelModel;
import kd.fi.pa.model.impl.PADimensionModel;
import kd.fi.pa.model.impl.PAMeasureModel;

/**
 * @Description: 分析模型相关数据的帮助类，主要用于一些业务处理
 */
public class PATableDataHelper {

    /**
     * 按固定维度查询去重后的数据
     *
     * @param entity      实体标识
     * @param groupByDim  维度字段
     * @param isCalculate 为true时查询汇总数据，否则查询未使用的明细数据
     * @return 去重后的数据集，查询结果为空时返回null
     */
    public static DataSet fixDimStatistic(String entity, String[] groupByDim, boolean isCalculate) {
        // The comma list from arrayToStr gives the select fields and fixFilter gives the only
        // filter. distinct then keeps one row per value combination, so two detail rows with equal
        // dimension values yield a single row.
        DataSet dataSet = QueryServiceHelper.queryDataSet("fixDimStatistic", entity, arrayToStr(groupByDim), new QFilter[]{fixFilter(isCalculate)}, null);
        if (Objects.isNull(dataSet)) {
            return null;
        }
        return dataSet.distinct();
    }

    /**
     * 将字符串数组用逗号拼接
     *
     * @param array
     * @return java.lang.String
     */
    public static String arrayToStr(String[] array) {
        // The builder is seeded with the first element, so the array needs at least one element or
        // this line throws. For {"a","b","c"} the loop appends ",b" and ",c", giving "a,b,c".
        StringBuilder sr = new StringBuilder(array[0]);
        if (array.length > 1) {
            for (int i = 1; i < array.length; i++) {
                sr.append(',').append(array[i]);
            }
        }
        return sr.toString();
    }

    /**
     * 表固定过滤条件
     *
     * @param isCalculate 为true时过滤汇总数据，否则过滤未使用的明细数据
     * @return
     */
    public static QFilter fixFilter(boolean isCalculate) {
        // Summary rows are chosen by collect status alone. Detail rows must also carry the unused
        // operation status, so details already marked otherwise are left out.
        if (isCalculate) {
            return new QFilter("collectstatus", "=", PACollectStatusEnum.COLLECT.getCode());
        } else {
            QFilter filter = new QFilter("operationstatus", "=", OperationStatusEnum.UNUSED.getCode());
            filter.and("collectstatus", "=", PACollectStatusEnum.DETAIL.getCode());
            return filter;
        }
    }

    /**按属性值对维度数据id分类
     * @param dimensionModel 维度模型
     * @param attrs      属性字段names
     * @param idList      维度数据id
     * @return 属性值拼接串到维度数据id列表的映射
     */
    public static Map<Object, List<Object>> queryDimensionData(PADimensionModel dimensionModel, String[] attrs, Collection<Object> idList) {
        // The dimension's source entity is the table queried. id is always selected first so each
        // row can be filed under its attribute key.
        String entityName = dimensionModel.getSource().getNumber();
        StringBuilder selectField = new StringBuilder("id");
        for (String attr : attrs) {
            selectField.append(',').append(attr);
        }
        Map<Object, List<Object>> classifyMap = new HashMap<>();
        // Ids that are not found in the source simply do not appear in the map, and
        // try-with-resources closes the DataSet.
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("queryDimensionData", entityName, selectField.toString(), new QFilter[]{new QFilter("id", "in", idList)}, null)) {
            for (Row row : dataSet) {
                StringJoiner keyBuild = new StringJoiner("|");
                for (String attr : attrs) {
                    // Attribute values are joined with '|' between them, so one attribute gives its
                    // value's text and "a"+"bc" ("a|bc") stays apart from "ab"+"c" ("ab|c").
                    keyBuild.add(String.valueOf(row.get(attr)));
                }
                // Rows with the same joined key share one list, and ids keep the DataSet's row
                // order. A null attribute value becomes the text "null" through String.valueOf, so
                // it groups like any other value.
                Object attrValue = keyBuild.toString();
                List<Object> classifyIdList = classifyMap.computeIfAbsent(attrValue, k -> new ArrayList<>(10));
                classifyIdList.add(row.get("id"));
            }
        }
        return classifyMap;
    }

    /**返回维度字段标识数组
     *
     * @param dimList
     * @return java.lang.String[]
     */
    public static String[] dimToField(List<PADimensionModel> dimList) {
        // Slot i holds the number of the i-th dimension in iteration order, so the array lines up
        // with dimList.
        String[] fields = new String[dimList.size()];
        int i = 0;
        for (PADimensionModel dimension : dimList) {
            fields[i] = dimension.getNumber();
            i++;
        }
        return fields;
    }

    /**
     * @Description:根据分析模型获得业务查询字段
     * @Return
     * @Param [analysisModelMode, needCal]
     */
    public static String selectField(PAAnalysisModelModel analysisModelMode, boolean needCal) {
        // The order is id, then every dimension, then the ordinary measures, then the calculated
        // measures only when needCal is true and that list is non-null. For example, dimensions d1
        // and d2 with measure m1 give "id,d1,d2,m1".
        StringBuilder sb = new StringBuilder();
        sb.append("id");
        for (PADimensionModel dimensionModel : analysisModelMode.getAllDim()) {
            sb.append(",").append(dimensionModel.getNumber());
        }
        for (PAMeasureModel measureModel : analysisModelMode.getOrdinaryMeasure()) {
            sb.append(",").append(measureModel.getNumber());
        }
        if (needCal && Objects.nonNull(analysisModelMode.getCalMeasure())) {
            for (PAMeasureModel measureModel : analysisModelMode.getCalMeasure()) {
                sb.append(",").append(measureModel.getNumber());
            }
        }
        return sb.toString();
    }

    /**
     * measureField is appended after "id", so it can itself be a comma-separated list. The single
     * filter is wrapped in an array for the loader.
     */
    public static DynamicObject[] load(String entityNumber, String measureField, QFilter filter) {
        return BusinessDataServiceHelper.load(entityNumber, "id," + measureField, new QFilter[]{filter});
    }

    public static DynamicObject[] load(String entityNumber, String measureField, QFilter[] filters) {
        return BusinessDataServiceHelper.load(entityNumber, "id," + measureField, filters);
    }

    /**
     * A null or empty collection returns before the entity type is read. That type is taken from
     * the first element and used for every batch, so all elements are expected to share it.
     */
    public static void save(Collection<DynamicObject> dataList, boolean isInsert) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        int row = 0;
        DynamicObject[] dynamicObjects = new DynamicObject[1000];
        IDataEntityType dt = dataList.iterator().next().getDataEntityType();
        for (DynamicObject data : dataList) {

            // Objects are written in batches of 1000, and each full batch is flushed before a
            // fresh array is allocated. With 2500 items, two full writes happen inside the loop
            // and 500 are left over.
            dynamicObjects[row++] = data;
            if (row == dynamicObjects.length) {
                if (isInsert) {
                    BusinessDataWriter.save(dt, dynamicObjects);
                } else {
                    BusinessDataWriter.update(dt, dynamicObjects);
                }
                dynamicObjects = new DynamicObject[1000];
                row = 0;
            }
        }
        // The leftover is trimmed with Arrays.copyOf so the writer does not get the unfilled tail
        // of the buffer. In the 2500 example it writes 500 objects.
        if (row > 0) {
            if (isInsert) {
                BusinessDataWriter.save(dt, Arrays.copyOf(dynamicObjects, row));
            } else {
                BusinessDataWriter.update(dt, Arrays.copyOf(dynamicObjects, row));
            }
        }


    }

    /**
     * The flag chooses BusinessDataWriter.save, while update below chooses
     * BusinessDataWriter.update.
     */
    public static void insert(Collection<DynamicObject> dataList) {
        save(dataList, true);
    }

    public static void update(Collection<DynamicObject> dataList) {
        save(dataList, false);
    }

    public static void saveModelTableSummaryDetailMappings(Collection<ModelTableSummaryDetailMappingDTO> modelTableSummaryDetailMappingDTOS) {
        if (CollectionUtils.isEmpty(modelTableSummaryDetailMappingDTOS)) {
            return;
        }
        int row = 0;
        // One Date is taken before the loop, so every mapping row built in this call gets the same
        // createtime and createtimestamp.
        Date date = new Date();
        DynamicObject[] dynamicObjects = new DynamicObject[2000];
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("pa_detailsummarymapping");
        for (ModelTableSummaryDetailMappingDTO modelTableMappingDTO : modelTableSummaryDetailMappingDTOS) {
            // One row is built for each detail id, so a DTO with three details produces three rows
            // that share its model id and summary id. Rows are flushed 2000 at a time.
            for (Long detailId : modelTableMappingDTO.getDetailIds()) {
                DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("pa_detailsummarymapping");
                dynamicObject.set("analysismodel", modelTableMappingDTO.getAnaModelId());
                dynamicObject.set("summaryid", modelTableMappingDTO.getSummaryId());
                dynamicObject.set("detailid", detailId);
                dynamicObject.set("createtime", date);
                dynamicObject.set("createtimestamp", date.getTime());
                dynamicObjects[row++] = dynamicObject;
                if (row == dynamicObjects.length) {
                    BusinessDataWriter.save(dataEntityType, dynamicObjects);
                    dynamicObjects = new DynamicObject[2000];
                    row = 0;
                }
            }
        }
        // The buffer is cut to the rows not yet written, for example 500 when 4500 were built.
        BusinessDataWriter.save(dataEntityType, Arrays.copyOf(dynamicObjects, row));
    }

    public static List<ModelTableSummaryDetailMappingDTO> queryModelTableSummaryDetailMappings(String detailModelEntityNumber, boolean throwException, Long... summaryIds) {

        // Both argument checks throw before any query runs, and their messages are loaded from the
        // fi-pa-common resource bundle.
        if (StringUtils.isEmpty(detailModelEntityNumber)) {
            throw new KDBizException(ResManager.loadKDString("\u6307\u5b9a\u7684\u5206\u6790\u6a21\u578b\u4e0d\u5408\u6cd5", "PATableDataHelper_2", "fi-pa-common"));
        }

        if (summaryIds == null || summaryIds.length <= 0) {
            throw new KDBizException(ResManager.loadKDString("\u672a\u627e\u5230\u6307\u5b9a\u6570\u636e\u7684\u6c47\u603b-\u660e\u7ec6\u8bb0\u5f55", "PATableDataHelper_4", "fi-pa-common"));
        }
        List<ModelTableSummaryDetailMappingDTO> modelTableSummaryDetailMappingDTOS = new ArrayList<>(summaryIds.length);
        // Sorting by summaryid first keeps each summary's rows together, which the grouping loop
        // relies on. Within one summary, the newest createtime comes first.
        try (DataSet detailsDataSet = QueryServiceHelper.queryDataSet("PATableDataHelper.queryModelTableSummaryDetailMappings", detailModelEntityNumber, "id,summaryid,createtime", new QFilter[]{new QFilter("summaryid", QCP.in, summaryIds)}, "summaryid,createtime desc")) {
            if (detailsDataSet != null) {
                // preSumId starts at 0, so the first row's summary id normally differs from it and
                // opens the first DTO.
                Long preSumId = 0L;
                ModelTableSummaryDetailMappingDTO modelTableSummaryDetailMappingDTO = new ModelTableSummaryDetailMappingDTO();
                for (Row row : detailsDataSet) {
                    Long curSumId = row.getLong("summaryid");
                    // Summary ids 7,7,9 produce two DTOs: summary 7 with two detail ids and
                    // summary 9 with one.
                    if (!curSumId.equals(preSumId)) {
                        //数据按汇总id排序，汇总id变化时表明上一汇总id的行已遍历完毕，开始收集下一汇总id的明细
                        preSumId = curSumId;
                        modelTableSummaryDetailMappingDTO = new ModelTableSummaryDetailMappingDTO();
                        modelTableSummaryDetailMappingDTO.setSummaryId(curSumId);
                        modelTableSummaryDetailMappingDTOS.add(modelTableSummaryDetailMappingDTO);
                    }
                    modelTableSummaryDetailMappingDTO.addDetailId(row.getLong("id"));
                }
            }
            // When throwException is false and nothing matches, an empty list is returned instead
            // of an exception.
            if (CollectionUtils.isEmpty(modelTableSummaryDetailMappingDTOS) && throwException) {
                throw new KDBizException(ResManager.loadKDString("\u672a\u627e\u5230\u6307\u5b9a\u6570\u636e\u7684\u6c47\u603b-\u660e\u7ec6\u8bb0\u5f55", "PATableDataHelper_4", "fi-pa-common"));
            }
            return modelTableSummaryDetailMappingDTOS;
        }
    }

    public static List<Long> querySummaryIdByDetails(String detailModelEntityNumber, Long... details) {

        // A blank entity or an empty set of detail ids returns an empty list without querying.
        if (StringUtils.isEmpty(detailModelEntityNumber) || details == null || details.length == 0) {
            return new ArrayList<>(0);
        }
        // A set removes repeats, since many details can point to one summary. For example, details
        // 1, 2 and 3 with summaries 10, 10 and 11 give two ids, in no set order.
        Set<Long> summaryIds = new HashSet<>(details.length);
        try (DataSet detailDataSet = QueryServiceHelper.queryDataSet("PATableDataHelper.querySummaryIdByDetails", detailModelEntityNumber, "summaryid", new QFilter[]{new QFilter("id", QCP.in, details)}, null)) {
            if (detailDataSet != null) {
                for (Row row : detailDataSet) {
                    summaryIds.add(row.getLong("summaryid"));
                }
            }
            return new ArrayList<>(summaryIds);
        }
    }

    /**
     * 描述：根据条件删除分析模型数据
     *
     * @param entityName 分析模型标识
     * @param qFilters   查询条件
     * @return java.util.List<java.lang.Object> 删除的数据id
     */
    public static List<Object> delete(String entityName, QFilter[] qFilters) {
        // The primary-key property name comes from entity metadata, so the query selects only that
        // column and row.get(0) reads it.
        IDataEntityType dt = EntityMetadataCache.getDataEntityType(entityName);
        String pkProperty = dt.getPrimaryKey().getName();
        List<Object> pks = new ArrayList<>(50);
        try (DataSet ds = QueryServiceHelper.queryDataSet("fi.pa.PATableDataHelper" + entityName, entityName, pkProperty, qFilters, null)) {
            for (Row row : ds) {
                Object pkValue = row.get(0);
                pks.add(pkValue);
            }
            // The delete happens inside the try, so a failure in either the query or the delete is
            // rethrown as KDBizException with the original message appended.
            DeleteServiceHelper.delete(dt, pks.toArray());
        } catch (Exception ex) {
            throw new KDBizException("delete erro" + ex.getMessage());
        }
        // This is reached only after a successful delete, and the returned list holds the keys
        // that were passed to delete.
        RecordSaveFormServiceHelper.recordSaveFormToCache(entityName);
        return pks;
    }


}
