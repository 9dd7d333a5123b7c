/*
 * Static query helpers for the "pa_analysismodel" entity. They load a model with its dimension and
 * measure entries, read its table number, and check whether the entity or detail entity generated
 * from that number exists in metadata. They also select model ids or dimension maps by necessity
 * code and dimension type. Filters on dimension_entry fields match entry rows, which is why
 * queryOrgAndPeriodDimension groups several rows per model. queryModelSumPage and countModelSum
 * take any entity number and filter, so with the same filters the count gives the total row count
 * and the page method fetches one page of it.
 */
package kd.fi.pa.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.pa.common.constant.PACommonConstans;
import kd.fi.pa.enums.DimensionNecessityEnum;
import kd.fi.pa.enums.DimensionTypeEnum;
import kd.fi.pa.enums.ModelVersionEnum;

public class PAAnalysisModelHelper {
	private static final Log logger = LogFactory.getLog(PAAnalysisModelHelper.class);
	/**
	 * Class name used as the algo key for the ORM count in countModelSum.
	 */
	private static final String ALGO_KEY = PAAnalysisModelHelper.class.getName();

	public static Map<String, DynamicObject[]> queryDimensionAndMeasureById(Object id) {

		// Loaded through the full entity type so both entry collections are populated, not just
		// header fields.
		DynamicObject analysisModel = BusinessDataServiceHelper.loadSingle(id,
				EntityMetadataCache.getDataEntityType("pa_analysismodel"));
		//获取维度，并放入数组
		DynamicObjectCollection dimensionCols = analysisModel.getDynamicObjectCollection("dimension_entry");
		// Arrays are sized by entry count and filled in collection order, so dimList[i] is the
		// dimension of the i-th dimension entry.
		DynamicObject[] dimList = new DynamicObject[dimensionCols.size()];
		int i = 0;
		for (DynamicObject entry : dimensionCols) {
			dimList[i] = entry.getDynamicObject("dimension");
			i++;
		}
		//获取度量，并放入数组
		DynamicObjectCollection measureCols = analysisModel.getDynamicObjectCollection("measure_entry");
		DynamicObject[] measureList = new DynamicObject[measureCols.size()];
		i = 0;
		for (DynamicObject entry : measureCols) {
			measureList[i] = entry.getDynamicObject("measure");
			i++;
		}
		// Callers read the two arrays back by the keys "dimensionmapentry" and "measuremapentry".
		Map<String, DynamicObject[]> map = new HashMap<>(2);
		map.put("dimensionmapentry", dimList);
		map.put("measuremapentry", measureList);
		return map;
	}

	/**
	 * 加载分析模型
	 *
	 */
	public static DynamicObject loadAnalysisModel(Object id) {
		return BusinessDataServiceHelper.loadSingle(id, "pa_analysismodel");
	}

	/**
	 * 加载分析模型（缓存中）
	 *
	 */
	public static DynamicObject loadAnalysisModelFromCache(Object id) {
		return BusinessDataServiceHelper.loadSingleFromCache(id, "pa_analysismodel");
	}

	public static String queryTableNumber(Object id) {
		QFilter filter = new QFilter("id", "=", id);
		// Only tablenumber is selected; when no model has this id, queryOne yields null and the
		// method returns null.
		DynamicObject model = QueryServiceHelper.queryOne("pa_analysismodel", "tablenumber", new QFilter[] { filter });
		if (model != null) {
			return model.getString("tablenumber");
		}
		return null;
	}

	public static boolean isExist(Object id) {
		if (id == null)
			return false;
		String tableNumber = queryTableNumber(id);
		// A null or empty table number returns false without a metadata lookup.
		if (tableNumber == null || StringUtils.isEmpty(tableNumber))
			return false;
		// Lower-casing with Locale.ENGLISH keeps the entity name independent of the server's
		// default locale; checkNumber then reports whether metadata with that number exists.
		String entityName = PACommonConstans.buildEntityName(tableNumber.toLowerCase(Locale.ENGLISH));
		return MetadataDao.checkNumber(entityName);
	}

	/**
	 * 根据系统模型id查询不包含日期必录维度的分析对象ids
	 * @param systemId
	 * @return 结果列表
	 */
	public static List<Object> queryNonDateNecDimAnalysisModelIdsBySysTemId(Object systemId) {

		// The four filters are ANDed: the model is in the system, has a PERIOD-necessity entry,
		// that entry's dimension is not DATE type, and tablenumber differs from a single space.
		List<Object> result = new ArrayList<>(10);
		// 定义qfilter
		QFilter systemFilter = new QFilter("analysis_system", "=", systemId);
		QFilter dimFilter = new QFilter("dimension_entry.necessity_dim", "=", DimensionNecessityEnum.PERIOD.getCode());
		QFilter dimTypeFilter = new QFilter("dimension_entry.dimension.dimensiontype", "!=", DimensionTypeEnum.DATE.getCodeString());
		QFilter tableNumberFilter = new QFilter("tablenumber", "!=", " ");
		// queryDataSet
		try (DataSet dataSet = QueryServiceHelper.queryDataSet("queryAnalysisModelIdsBySysTemId", "pa_analysismodel", "id",
				new QFilter[]{systemFilter, dimFilter, dimTypeFilter, tableNumberFilter},
				null)) {
			// 处理数据集数据
			if (dataSet != null) {
				// Each row contributes its id; the DataSet is closed by try-with-resources once
				// iteration ends.
				for (Row row : dataSet) {
					result.add(row.get("id"));
				}
			}
		}
		return result;
	}

	public static DynamicObjectCollection queryModelByAnaSystem(Object ... anaSystemIds) {
		// The varargs array becomes the "in" value, so any number of system ids selects their
		// models in one query.
		return QueryServiceHelper.query("pa_analysismodel", "id,name,analysis_system", new QFilter("analysis_system", "in", anaSystemIds).toArray(), null);
	}

	/**
	 * 查询分析模型是否必录组织和期间
	 *
	 * @param modelids
	 * @return
	 */
	public static Map<Long, Map<Long, String>> queryOrgAndPeriodDimension(Long[] modelids) {
		// modelids must be non-null, since its length sizes the result map.
		QFilter modelFilter = new QFilter("id", "in", modelids);
		// Only entries marked ORG or PERIOD necessity are returned, so models with neither are
		// absent from the result.
		QFilter necessityFilter = new QFilter("dimension_entry.necessity_dim", "in", new String[] { DimensionNecessityEnum.ORG.getCode(), DimensionNecessityEnum.PERIOD.getCode() });
		Map<Long, Map<Long, String>> dataMap = new HashMap<>(modelids.length);
		try (DataSet dataSet = QueryServiceHelper.queryDataSet("queryOrgAndPeriodDimension", "pa_analysismodel", "id,dimension_entry.dimension,dimension_entry.necessity_dim", // 维度、是否必录
				new QFilter[]{modelFilter, necessityFilter}, null)) {
			if (dataSet != null) {
				for (Row row : dataSet) {
					Long modelId = row.getLong("id");
					Map<Long, String> dimMap = dataMap.get(modelId);
					if (dimMap == null) {
						dimMap = new HashMap<>(2);
						dataMap.put(modelId, dimMap);
					}
					// Groups rows by model id into dimension id to necessity code; for example,
					// model 1 with org dimension 10 and period dimension 20 gives {1: {10: ORG
					// code, 20: PERIOD code}}. A repeated dimension keeps the last row's code.
					dimMap.put(row.getLong("dimension_entry.dimension"), row.getString("dimension_entry.necessity_dim"));
				}
			}
		}
		return dataMap;
	}


	/**
	 * 查询分析模型中必录维度的id集合
	 */
	public static Set<Long> queryModelNecessityDimension(Long modelId) {
		Set<Long> necessityDimensionSet = new HashSet<Long>(3);
		// A null id returns the empty set without querying.
		if (modelId == null) {
			return necessityDimensionSet;
		}
		try (DataSet dataSet = QueryServiceHelper.queryDataSet("PAAnalysisModelHelper.queryModelNecessityDimension", "pa_analysismodel",
				"dimension_entry.dimension,dimension_entry.necessity_dim", new QFilter[] { new QFilter("id", "=", modelId) }, null)) {
			if (dataSet != null) {
				for (Row row : dataSet) {
					String necessity = row.getString("dimension_entry.necessity_dim");
					DimensionNecessityEnum necessityEnum = DimensionNecessityEnum.getEnum(necessity);
					// Only entries whose necessity code maps to a DimensionNecessityEnum constant
					// are kept; codes getEnum cannot resolve are skipped.
					if (necessityEnum != null) {
						necessityDimensionSet.add(row.getLong("dimension_entry.dimension"));
					}
				}
			}
			return necessityDimensionSet;
		}
	}

	public static DynamicObject queryModelNecessityTimeDimension(Long modelId) {
		QFilter idFilter = new QFilter("id", "=", modelId);
		QFilter dimFilter = new QFilter("dimension_entry.necessity_dim", "=", DimensionNecessityEnum.PERIOD.getCode());
		// Returns the first row for this model's PERIOD-necessity entry, with that dimension's
		// type, source and group, or null if the model has none.
		return QueryServiceHelper.queryOne("pa_analysismodel", "id,dimension_entry.dimension.dimensiontype,"
				+ "dimension_entry.dimension.dimensionsource,dimension_entry.dimension.group", new QFilter[] {idFilter , dimFilter});
	}


	public static DynamicObjectCollection queryModelDateDimensionList() {

		// Unlike queryNonDateNecDimAnalysisModelIdsBySysTemId, there is no system filter, and it
		// keeps PERIOD entries whose dimension is DATE type.
		QFilter dimFilter = new QFilter("dimension_entry.necessity_dim", "=", DimensionNecessityEnum.PERIOD.getCode());
		QFilter dimTypeFilter = new QFilter("dimension_entry.dimension.dimensiontype", "=", DimensionTypeEnum.DATE.getCodeString());
		return QueryServiceHelper.query("pa_analysismodel", "id", new QFilter[] { dimFilter, dimTypeFilter });
	}

	/**
	 * 判断模型是否是使用新版本构建的:
	 *     如果对应的实体表存在，并且模型version为新版本，则返回true；否则false
	 *
	 * @param analysisModelId
	 * @return
	 */

	public static boolean isModelNewVersion(Long analysisModelId) {
		QFilter filter =  new QFilter("id", "=", analysisModelId);
		DynamicObject analysisModel = QueryServiceHelper.queryOne("pa_analysismodel", "version,tablenumber",filter.toArray());
		if(null == analysisModel){
			return false;
		}
		String tableNumber = analysisModel.getString("tablenumber");
		// A model without a table number cannot be new-version here.
		if(StringUtils.isEmpty(tableNumber)){
			return false;
		}
		// All three must hold: the queried type exposes a "version" property, its string form
		// equals the new_version code, and the detail entity built from the table number exists in
		// metadata.
		return analysisModel.getDynamicObjectType().getProperties().get("version") != null && ModelVersionEnum.new_version.getCodeStr().equals(String.valueOf((Object) analysisModel.get("version")))
				&& MetadataDao.checkNumber(PACommonConstans.buildDetailEntityName(tableNumber));
	}

	public static boolean isModelNewVersionIgnoreTableNumber(Long analysisModelId) {
		QFilter filter =  new QFilter("id", "=", analysisModelId);
		DynamicObject analysisModel = QueryServiceHelper.queryOne("pa_analysismodel", "version,tablenumber",filter.toArray());
		if(null == analysisModel){
			return false;
		}
		String tableNumber = analysisModel.getString("tablenumber");
		// Differs from isModelNewVersion: an empty table number returns true, so such a model
		// counts as new-version whatever its version value.
		if(StringUtils.isEmpty(tableNumber)){
			return true;
		}
		return analysisModel.getDynamicObjectType().getProperties().get("version") != null
				&&  ModelVersionEnum.new_version.getCodeStr().equals(String.valueOf((Object) analysisModel.get("version")))
				&& MetadataDao.checkNumber(PACommonConstans.buildDetailEntityName(tableNumber));//上面有null判断，这里不用
	}

	/**
	 * 分页查询BusinessDataServiceHelper动态实体类型的数据，防止DynamicObject对象过多占用内存溢出
	 *
	 * @param columnsCopy    二维数组， 二维数组中1放key，2放要拿到的数据
	 * @param entityNumber   动态实体
	 * @param fields         字段
	 * @param qFilters       过滤条件
	 * @param pageIndex      当前页
	 * @param pageLength     行数
	 * @return               返回页面需要的对象数组
	 * */
	public static Object[][] queryModelSumPage(String[][] columnsCopy, String entityNumber, String fields, QFilter[] qFilters, int pageIndex, int pageLength){
		// Rows come sorted by id descending, so repeated calls with increasing pageIndex and the
		// same filters walk a stable order.
		DynamicObject[] resultDys = BusinessDataServiceHelper.load(entityNumber, fields, qFilters, "id desc",pageIndex, pageLength);
		if(resultDys == null || resultDys.length == 0){
			return new Object[0][];
		}else{
			Object[][] data = new Object[resultDys.length][columnsCopy.length];
			int i = 0;
			for(DynamicObject dyo:resultDys){
				for(int j = 0; j<columnsCopy.length; j++){
					// Column j holds the field named by columnsCopy[j][1]; columnsCopy[j][0] is
					// not read here. For example, {{"k1","name"},{"k2","amount"}} gives rows of
					// [name, amount].
					data[i][j] = dyo.get(columnsCopy[j][1]);
				}
				i++;
			}
			return data;
		}
	}
	/**
	 * 查询条件聚合统计数量
	 *
	 * @param entityNumber   动态实体
	 * @param qFilters       过滤条件
	 * @return               返回页面需要的行数
	 * */
	public static int countModelSum(String entityNumber, QFilter[] qFilters){
		// Counts rows matching the same filters that queryModelSumPage pages through, so the
		// caller can derive the page count from pageLength.
		return ORM.create().count(ALGO_KEY, entityNumber, qFilters);
	}

}
