/*
 * Finds target dimension values for given source dimension values under a stored mapping scheme.
 * queryDimMappingBySourceDims validates the scheme id and input and loads the scheme. It then
 * builds DTOs for the scheme's source and target dimensions and turns each caller key's source
 * values into JSON text with keys in scheme order. Finally it queries entries by CRC32 and by
 * exact text, returning one result DTO per caller key. Since matching compares JSON text, key
 * order and default values must be the same here as in the stored entries.
 */
package kd.fi.pa.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.pa.dto.PAMappingDimensionDTO;
import kd.fi.pa.dto.PAMappingDimensionQResultDTO;
import kd.fi.pa.enums.DimensionTypeEnum;
import kd.fi.pa.enums.RelationShipMappingDimensionEnum;
import kd.fi.pa.utils.CRC32CodeUtils;

public class PAMappingRelationShipDataHelper {

    private static final Log logger = LogFactory.getLog(PAMappingRelationShipDataHelper.class);

    /**
     * 基础资料数据源编号（辅助数据源编号）
     */
    public static final String ASST_DATA_KEY = "bos_assistantdata_detail";

    /**
     * 获取多基础资料字段对应的维度映射对象集合
     */
    public static List<PAMappingDimensionDTO> getDimensionList(IDataModel model, RelationShipMappingDimensionEnum dimensionEnum){
        // Reads the multi-basedata property named by the enum code; each row's fbasedataid value
        // becomes one DTO, keeping row order.
        MulBasedataProp mulBasedataProp = (MulBasedataProp) model.getDataEntityType().getProperty(dimensionEnum.getCode());
        DynamicObjectType subEntityType = mulBasedataProp.getDynamicCollectionItemPropertyType();
        BasedataProp basedataProp = (BasedataProp) subEntityType.getProperties().get("fbasedataid");
        DynamicObject entity = model.getDataEntity();
        DynamicObjectCollection rows = (DynamicObjectCollection) mulBasedataProp.getValue(entity);
        return rows.stream().map(row -> buildDimMappingDTO(dimensionEnum.getCode(), (DynamicObject) basedataProp.getValue(row))).collect(Collectors.toList());
    }

    /**
     * 通过一个或者多个分析体系查询对应的已生成的映射关系
     */
    public static DynamicObjectCollection queryMappingByAnaSystem(Object... anaSystemIds){
        // All given ids go into a single "in" filter, so one query returns id and anasystem for
        // every matching scheme.
        return QueryServiceHelper.query("pa_mappingrelationship", "id,anasystem", new QFilter("anasystem","in",anaSystemIds).toArray(), null);
    }

    /**
     * 构建维度映射传输对象
     */
    private static PAMappingDimensionDTO buildDimMappingDTO(String dimNumber,DynamicObject dimDynamicObject){
        // Type-specific fields follow the dimension type. DATABASE takes the dimensionsource
        // number, ASSISTANTDATA takes the fixed key and the assistantsource id, and OTHER sets
        // only the type. Any other type leaves type and source unset.
        PAMappingDimensionDTO dimensionDTO = new PAMappingDimensionDTO();
        dimensionDTO.setPkId(dimDynamicObject.getLong("id"));
        dimensionDTO.setNumber(dimDynamicObject.getString("number"));
        dimensionDTO.setName(dimDynamicObject.getString("name"));
        dimensionDTO.setDimensionType(RelationShipMappingDimensionEnum.getEnumByCode(dimNumber));
        String dimensionType = dimDynamicObject.getString("dimensiontype");
        switch (DimensionTypeEnum.getEnum(dimensionType)) {
            case DATABASE:
                dimensionDTO.setType(dimensionType);
                dimensionDTO.setBaseDataSourceNumber(dimDynamicObject.getDynamicObject("dimensionsource").getString("number"));
                break;
            case ASSISTANTDATA:
                dimensionDTO.setType(dimensionType);
                dimensionDTO.setBaseDataSourceNumber(ASST_DATA_KEY);
                dimensionDTO.setAssistantDataTypeId(dimDynamicObject.getDynamicObject("assistantsource").getLong("id"));
                break;
            case OTHER:
                dimensionDTO.setType(dimensionType);
                break;
            default:
                break;
        }
        return dimensionDTO;
    }

    /**
     * 查询单个传入的源维度维度映射关系
     */
    public static PAMappingDimensionQResultDTO queryOneDimMappingBySourceDims(Long mappingRelationshipId,Map<String, Object> sourceDimMappingMap){
        // Wraps the single map under key 0; one input key yields exactly one result, so get(0) is
        // that result.
        Map<Long, Map<String, Object>> sourceDimMappingMapMap = new HashMap<>();
        sourceDimMappingMapMap.put(0L,sourceDimMappingMap);
        return queryDimMappingBySourceDims(mappingRelationshipId,sourceDimMappingMapMap).get(0);
    }

    /**
     * 多维度映射关系查询
     * sourceDimMappingMapMap：Key - 模型id值   value：源维度回显数据map
     */
    public static List<PAMappingDimensionQResultDTO> queryDimMappingBySourceDims(Long mappingRelationshipId,Map<Long, Map<String, Object>> sourceDimMappingMapMap) {
        // 校验维度映射方案合法性
        DynamicObject dimMappingScheme = validateMappingSchema(mappingRelationshipId, sourceDimMappingMapMap);

        // 构造DTO
        List<PAMappingDimensionDTO> sourceDimMappingDTOs = getMappingDimensionDTOsBySchema(dimMappingScheme, RelationShipMappingDimensionEnum.SOURCE.getCode());
        List<PAMappingDimensionDTO> targetDimMappingDTOs = getMappingDimensionDTOsBySchema(dimMappingScheme, RelationShipMappingDimensionEnum.TARGET.getCode());

        // One JSON string per caller key, kept in the caller's iteration order.
        Map<Long, String> sourceDimJsonMap = transferSourceDimToJsonMap(sourceDimMappingMapMap, sourceDimMappingDTOs);

        // CRC32 is taken over the UTF-8 bytes; it narrows the search, and the text filter on the
        // next lines keeps only exact matches when codes collide.
        List<Long> sourceDimJsonCrc32List = sourceDimJsonMap.values().stream().map(sourceDimJson -> CRC32CodeUtils.encode(sourceDimJson.getBytes(StandardCharsets.UTF_8)))
                .collect(Collectors.toList());

        QFilter schemaIdFilter = new QFilter("id","=",mappingRelationshipId);
        QFilter CRC32Filter = new QFilter("entryentity.sourcedimcrc", "in", sourceDimJsonCrc32List);
        QFilter sourceDimFilter = new QFilter("entryentity.sourcedimtext", "in", sourceDimJsonMap.values());
        // Returns one row per matching entry, holding its source and target text.
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("pa_mappingrelationship", "entryentity.sourcedimtext,entryentity.targetdimtext", new QFilter[]{schemaIdFilter, CRC32Filter, sourceDimFilter});
        return buildMappingDimensionQResultDTOs(dynamicObjects,sourceDimJsonMap,sourceDimMappingDTOs,targetDimMappingDTOs,dimMappingScheme.getString("number"));
    }

    /**
     * 映射关系方案合法性校验
     * @param mappingRelationshipId  维度映射关系id
     * @param sourceDimMappingMapMap  源维度map
     * @return 维度映射方案对象
     */
    private static DynamicObject validateMappingSchema(Long mappingRelationshipId, Map<Long, Map<String, Object>> sourceDimMappingMapMap) {
        // Each check logs and then throws KDBizException: the id must be present and positive, the
        // input map non-empty, and the scheme must exist.
        if (mappingRelationshipId == null || mappingRelationshipId <= 0) {
            logger.error("查询的维度映射关系主键id不合法,mappingRelationshipId : " + mappingRelationshipId);
            throw new KDBizException(ResManager.loadKDString("查询的维度映射关系主键id不合法.", "PAMappingRelationShipDataHelper_0", "fi-pa-common"));
        }

        if (CollectionUtils.isEmpty(sourceDimMappingMapMap)) {
            logger.error("查询的维度映射关系源维度参数不合法,sourceDimMappingMap : " + sourceDimMappingMapMap);
            throw new KDBizException(ResManager.loadKDString("查询的维度映射关系源维度参数不合法.", "PAMappingRelationShipDataHelper_1", "fi-pa-common"));
        }

        DynamicObject dimMappingScheme = BusinessDataServiceHelper.loadSingleFromCache("pa_mappingrelationship", "id,number,sourcedim,targetdim", new QFilter("id", "=", mappingRelationshipId).toArray());
        // 若当前维度映射方案不存在
        if (dimMappingScheme == null) {
            logger.error("查询的维度映射关系方案不存在,mappingRelationshipId : " + mappingRelationshipId);
            throw new KDBizException(ResManager.loadKDString("查询的维度映射关系方案不存在.", "PAMappingRelationShipDataHelper_2", "fi-pa-common"));
        }
        return dimMappingScheme;
    }

    /**
     * 通过方案对象类型获取维度映射对象集合
     */
    private static List<PAMappingDimensionDTO> getMappingDimensionDTOsBySchema(DynamicObject dimMappingScheme, String dimensionCode) {
        // dimensionCode names the scheme collection and is also passed on as each DTO's dimension
        // type; each row's fbasedataid is the dimension itself.
        return dimMappingScheme.getDynamicObjectCollection(dimensionCode).stream()
                .map(sourceDim -> buildDimMappingDTO(dimensionCode, sourceDim.getDynamicObject("fbasedataid"))).collect(Collectors.toList());
    }

    /**
     * 将源维度map转换为唯一的json存储，存储内容采：映射方案源维度标识为key，源维度回显值为value的json格式
     * @return 模型id -> 映射方案源维度标识为key，源维度回显值为value的json
     */
    private static Map<Long, String> transferSourceDimToJsonMap(Map<Long, Map<String, Object>> sourceDimMappingMapMap, List<PAMappingDimensionDTO> sourceDimMappingDTOs) {
        // LinkedHashMap keeps the caller's key order so results come back in that order.
        Map<Long,String> modelIdToSourceDimJsonMap = new LinkedHashMap<>(sourceDimMappingMapMap.size());
        for (Map.Entry<Long, Map<String, Object>> longMapEntry : sourceDimMappingMapMap.entrySet()) {
            Long modelId = longMapEntry.getKey();
            Map<String,Object> sourceDimMappingMap = longMapEntry.getValue();
            
            // Keys follow the scheme's dimension order, not the caller map, so the same values
            // always give the same text; input keys the scheme does not list are dropped.
            Map<String, Object> sourceDimJsonMapWithDefaultValue = new LinkedHashMap<>(sourceDimMappingDTOs.size());
            for (PAMappingDimensionDTO sourceDimMappingDTO : sourceDimMappingDTOs) {
                String number = sourceDimMappingDTO.getNumber();
                String type = sourceDimMappingDTO.getType();
                DimensionTypeEnum dimensionTypeEnum = DimensionTypeEnum.getEnum(type);
                Object value = sourceDimMappingMap.get(number);
    
                // A missing value becomes "" for non-base dimensions and 0L for DATABASE or
                // ASSISTANTDATA. For example, dims A (DATABASE) and B (OTHER) with input {B:"x"}
                // give {"A":0,"B":"x"}.
                if (DimensionTypeEnum.DATABASE != dimensionTypeEnum && DimensionTypeEnum.ASSISTANTDATA != dimensionTypeEnum) {
                    sourceDimJsonMapWithDefaultValue.put(number, value == null ? "" : value);
                } else {
                    sourceDimJsonMapWithDefaultValue.put(number, value == null ? 0L : value);
                }
            }
            // fastjson turns the ordered map into the text that is hashed and compared.
            modelIdToSourceDimJsonMap.put(modelId,JSON.toJSONString(sourceDimJsonMapWithDefaultValue));
        }
        return modelIdToSourceDimJsonMap;
    }

    /**
     * 构建维度map对应的查询结果DTO集合
     */
    private static List<PAMappingDimensionQResultDTO> buildMappingDimensionQResultDTOs(DynamicObjectCollection dynamicObjects, Map<Long,String> sourceDimJsonMap, List<PAMappingDimensionDTO> sourceDimMappingDTOs, List<PAMappingDimensionDTO> targetDimMappingDTOs, String schemaNumber) {
        List<PAMappingDimensionQResultDTO> paMappingDimensionQResultDTOS = new ArrayList<>(sourceDimJsonMap.size());
        // 查询回来的目标维度数据map源维度json为key
        Map<String, String> sourceToTargetJsonMap = dynamicObjects.stream().collect(Collectors.toMap(entry -> entry.getString("entryentity.sourcedimtext"), entry -> entry.getString("entryentity.targetdimtext")));

        Set<Long> existMappingModelIds = new LinkedHashSet<>(sourceDimJsonMap.size());
        Set<Long> notExistMappingModelIds = new LinkedHashSet<>(sourceDimJsonMap.size());
        // Builds one result per caller key, in input order, whether or not a mapping was found.
        for (Map.Entry<Long, String> longStringEntry : sourceDimJsonMap.entrySet()) {
            Long modelId = longStringEntry.getKey();
            String sourceDimJson = longStringEntry.getValue();
            // 若根据源维度json可以查询到目标维度数据
            String targetDimJson = sourceToTargetJsonMap.get(sourceDimJson);
            PAMappingDimensionQResultDTO dimensionQResultDTO;
            // A blank or missing target text counts as no mapping.
            if (StringUtils.isNotBlank(targetDimJson)) {
                existMappingModelIds.add(modelId);
                dimensionQResultDTO = new PAMappingDimensionQResultDTO(modelId,true,ResManager.loadKDString("成功", "PAMappingRelationShipDataHelper_3", "fi-pa-common"));
                // Target values are parsed into a LinkedHashMap so their stored order is kept.
                dimensionQResultDTO.setTargetDimensionDataMap(JSON.parseObject(targetDimJson, new TypeReference<LinkedHashMap<String, Object>>() {}));
            }else {
                notExistMappingModelIds.add(modelId);
                dimensionQResultDTO = new PAMappingDimensionQResultDTO(modelId,false,ResManager.loadKDString("目标维度映射关系不存在", "PAMappingRelationShipDataHelper_4", "fi-pa-common"));
            }
            // Every result shares the same source and target DTO lists.
            dimensionQResultDTO.setSourceDimensionDTOs(sourceDimMappingDTOs);
            dimensionQResultDTO.setTargetDimensionDTOs(targetDimMappingDTOs);
            // Source values are parsed back from the JSON, so defaults filled in above appear here
            // too.
            dimensionQResultDTO.setSourceDimensionDataMap(JSON.parseObject(sourceDimJson, new TypeReference<LinkedHashMap<String, Object>>() {}));
            paMappingDimensionQResultDTOS.add(dimensionQResultDTO);
        }
        // Both id sets are logged once, after all keys are processed.
        logger.error(String.format("映射方案标识为 : %s中目标维度映射关系存在对应的模型Id为: %s",schemaNumber,existMappingModelIds));
        logger.error(String.format("映射方案标识为 : %s中目标维度映射关系不存在对应的模型Id为: %s",schemaNumber,notExistMappingModelIds));
        return paMappingDimensionQResultDTOS;
    }
}
