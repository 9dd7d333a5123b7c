/*
 * Fills each calculated measure of an analysis model with a running total of its reference
 * measure, then saves it to the given rows and to stored rows of the same groups. For each
 * calculated measure, completionPeriod maps reference dimension ids to keys built from that
 * dimension's attributes, genQFilter turns the rows' dimension values into query filters,
 * completionSummary groups the rows by every other dimension and adds matching stored rows, and
 * calculateMeasure sorts each group, accumulates the totals and saves them. The id-to-key map and
 * the group map are built anew for each measure and passed along, so nothing is kept between
 * calls. The calculate overloads return null when there is nothing to work on; otherwise they
 * return the saved row counts summed over all measures.
 */
package kd.fi.pa.handle.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.pa.enums.PACollectStatusEnum;
import kd.fi.pa.enums.PASituationTypeEnum;
import kd.fi.pa.helper.PAAnalysisModelHelper;
import kd.fi.pa.helper.PATableDataHelper;
import kd.fi.pa.model.impl.PAAnalysisModelModel;
import kd.fi.pa.model.impl.PADimensionModel;
import kd.fi.pa.model.impl.PAMeasureModel;

/**
 * 共享数据计算度量处理
 */
public class ShareDataCalculateMeasureHandler {
	private static final Log logger = LogFactory.getLog(ShareDataCalculateMeasureHandler.class);
	
	/**
	 * 根据分析模型，重新计算期间等维度，并计算参照科目期间值,
	 * 重新计算引用维度拥有度量科目下的所有行数据的顺序值
	 * @param summaryDatas 本次汇总的数据行集合
	 * @param analysisModelId 分析模型Id
	 * @return 更新的数据行数
	 */
	public Long calculate(Collection<DynamicObject> summaryDatas, Long analysisModelId) {
		logger.info("[FI-PA]Business Calculate execute start!");
		// Null, not 0, is returned here, so an empty input differs from a run that saved no rows.
		if (summaryDatas == null || summaryDatas.isEmpty() || analysisModelId == null) {
			return null;
		}
		// The model is loaded from its id on every call; the other overload takes a model that is
		// already loaded.
		PAAnalysisModelModel analysisModelModel = getAnalysisModelConfig(analysisModelId);
		List<PAMeasureModel> calMeasureList = analysisModelModel.getCalMeasure();
		long count = 0L;
		for (PAMeasureModel calMeasure : calMeasureList) {
			// Each measure saves its own rows, so a row touched by two calculated measures is
			// counted once per measure.
			count += doCalculate(summaryDatas, analysisModelModel, calMeasure);
		}
		logger.info("[FI-PA]Business Calculate execute end!");
		return count;
	}
	
	/**
	 * 根据分析模型，重新计算期间等维度，并计算参照科目期间值,
	 * 重新计算引用维度拥有度量科目下的所有行数据的顺序值
	 * @param summaryDatas 本次汇总的数据行集合
	 * @param analysisModelModel 分析模型
	 * @return 更新的数据行数
	 */
	public Long calculate(Collection<DynamicObject> summaryDatas, PAAnalysisModelModel analysisModelModel) {
		logger.info("[FI-PA]Business Calculate execute start!");
		if (summaryDatas == null || summaryDatas.isEmpty() || analysisModelModel == null) {
			return null;
		}
		
		List<PAMeasureModel> calMeasureList = analysisModelModel.getCalMeasure();
		// Unlike the id overload, a model with no calculated measures gives null here rather than
		// 0.
		if (calMeasureList == null || calMeasureList.isEmpty()) {
			return null;
		}
		
		long count = 0L;
		for (PAMeasureModel calMeasure : calMeasureList) {
			count += doCalculate(summaryDatas, analysisModelModel, calMeasure);
		} 
		logger.info("[FI-PA]Business Calculate execute end!");
		return count;
	}

	/**
	 * Runs the steps for one calculated measure. An empty id-to-key map means no batch row's
	 * reference id was found in the reference entity, so nothing is queried or saved and 0 is
	 * returned.
	 */
	private Long doCalculate(Collection<DynamicObject> summaryDatas, PAAnalysisModelModel analysisModelModel, PAMeasureModel calMeasure) {
		// 1.按参照维度属性取得与summaryDatas 数据行同组的参照维度值
		Map<Object, String> refDimValueKeyMap = completionPeriod(summaryDatas, calMeasure);
		if (refDimValueKeyMap.isEmpty()) {
			logger.info("[FI-PA]Business Calculate value in refdim is empty");
			return 0L;
		}
		
		List<PADimensionModel> dimList = analysisModelModel.getAllDim();
		// 2.生成数据补全过滤器
		QFilter[] filters = genQFilter(summaryDatas, dimList, calMeasure, refDimValueKeyMap);
		
		Map<String, List<DynamicObject>> classifyMap = completionSummary(summaryDatas, analysisModelModel, calMeasure, filters);
		
		return calculateMeasure(classifyMap, calMeasure, summaryDatas, refDimValueKeyMap);
	}

	/**
	 * Within each group, rows that share a reference key get a cumulative sum of the reference
	 * measure, taken in reference id order. For example, ids 11 and 12 with key K and values 5 and
	 * 3, then id 20 with key L and value 2, get 5, 8 and 2. Every batch row is saved, plus each
	 * stored row that completionSummary added, and the result is their combined count.
	 */
	private Long calculateMeasure(Map<String, List<DynamicObject>> classifyMap, PAMeasureModel calMeasure, Collection<DynamicObject> summaryDatas, Map<Object, String> refDimValueKeyMap) {
		if (classifyMap == null || classifyMap.isEmpty()) {
			return 0L;
		}
		PADimensionModel refDim = calMeasure.getDimension();
		String calMeasureField = calMeasure.getNumber();
		String refMeasureField = calMeasure.getMeasure().getNumber();
		String refDimField = refDim.getNumber();
		
		Comparator<DynamicObject> rowComparator = (o1, o2) -> {
			Long id1 = (Long)getFieldValue(o1, refDimField);
			Long id2 = (Long)getFieldValue(o2, refDimField);
			// Rows are ordered by reference key first, so all rows of one key run together; rows
			// without a key (empty or unknown reference) come first.
			int keyCompare = Objects.compare(refDimValueKeyMap.get(id1), refDimValueKeyMap.get(id2), Comparator.nullsFirst(Comparator.naturalOrder()));
			return keyCompare != 0 ? keyCompare : Objects.compare(id1, id2, Comparator.nullsFirst(Comparator.naturalOrder()));
		};
		// Batch row ids let the loop tell batch rows apart from the stored rows, which are saved
		// separately.
		Set<Long> idSet = new HashSet<>(summaryDatas.size());
		for (DynamicObject dynamicObject : summaryDatas) {
			idSet.add(dynamicObject.getLong("id"));
		}
		Set<Entry<String, List<DynamicObject>>> classEntrySet = classifyMap.entrySet();
		List<DynamicObject> updateList = new ArrayList<>(classifyMap.size());
		for (Entry<String, List<DynamicObject>> classEntry : classEntrySet) {
			List<DynamicObject> dataList = classEntry.getValue();
			// Sorting by reference key, then reference dimension id, puts the rows of one key next
			// to each other; the running total resets whenever the key changes.
			dataList.sort(rowComparator);
			BigDecimal total = BigDecimal.ZERO;
			String preKey = null;
			for (DynamicObject seqObj : dataList) {
				Object refDimId = getFieldValue(seqObj, refDimField);
				String curKey = refDimValueKeyMap.get(refDimId);
				// The first row only seeds preKey; the identity check works because
				// dataList.get(0) is the row that was just sorted to the front.
				if (seqObj == dataList.get(0)) {
					preKey = curKey;  
				}
				// A row whose reference id is missing from refDimValueKeyMap gives a null curKey;
				// such rows run as a key of their own.
				if (!Objects.equals(preKey, curKey)) {
					total = BigDecimal.ZERO;
					preKey = curKey;
				}
				BigDecimal refMeasure = seqObj.getBigDecimal(refMeasureField);
				// A null reference value adds nothing, but the row still gets the running total
				// written.
				total = total.add(refMeasure == null ? BigDecimal.ZERO : refMeasure);
				seqObj.set(calMeasureField, total);
				Long id = seqObj.getLong("id");
				if (!idSet.contains(id)) {
					updateList.add(seqObj);
				}
			}
		}
		// Batch rows are saved here and stored rows on the next line; no row appears in both,
		// because updateList leaves out batch ids.
		PATableDataHelper.update(summaryDatas);
		PATableDataHelper.update(updateList);
		return (long) (summaryDatas.size() + updateList.size());
	}

	/**
	 * Groups the batch rows by every dimension except the reference one, then reads the stored
	 * rows that match the filters and adds each one to its group. A stored row is skipped when its
	 * full key, reference dimension included, equals a batch row's key, because the batch copy
	 * already stands for it. It is also skipped when its group has no batch row. For example,
	 * dimension values 12 and 0 give the group key "2:120:".
	 */
	private Map<String, List<DynamicObject>> completionSummary(Collection<DynamicObject> summaryDatas,
			PAAnalysisModelModel analysisModelModel, PAMeasureModel calMeasure, QFilter[] filters) {
		List<PADimensionModel> allDimList = analysisModelModel.getAllDim();
		// 3.除参照维度外的其他维度作为 keyFields
		List<PADimensionModel> classifyDimList = allDimList.stream().filter( dimModel -> !dimModel.equals(calMeasure.getDimension()) ).collect(Collectors.toList());
		classifyDimList.remove(calMeasure.getDimension());
		// 4.维度与 keyFields 作为基础key，分组，此key格式必须与其他表数据的key格式一致
		String selectFields = PATableDataHelper.selectField(analysisModelModel, true);
		Set<String> keySet = new HashSet<>(summaryDatas.size());
		Map<String, List<DynamicObject>> classifyMap = new HashMap<>(10);
		for (DynamicObject obj : summaryDatas) {
			String rowKey = buildRowKey(obj, allDimList);
			keySet.add(rowKey);
			String classifyKey = buildRowKey(obj, classifyDimList);
			classifyMap.computeIfAbsent(classifyKey, k -> new ArrayList<>(10)).add(obj);
		}
		List<PAMeasureModel> sumMeasureList = analysisModelModel.getOrdinaryMeasure();
		// 5.把库中同组但不在本次数据里的行补入对应分组
		try (DataSet dataSet = QueryServiceHelper.queryDataSet("completionSummary", analysisModelModel.getModelEntity(),
				selectFields, filters, null)) {
			if (dataSet != null) {
				for (Row row : dataSet) {
					String rowKey = buildRowKey(row, allDimList);
					if (keySet.contains(rowKey)) {
						continue;
					}
					String classifyKey = buildRowKey(row, classifyDimList);
					List<DynamicObject> list = classifyMap.get(classifyKey);
					if (list == null) {
						continue;
					}
					// The copy carries only the dimensions, the id and the ordinary measures;
					// calculateMeasure then reads its reference measure and sets the calculated
					// one before it is saved.
					DynamicObject summaryData = BusinessDataServiceHelper.newDynamicObject(analysisModelModel.getModelEntity());
					for (PADimensionModel dimension : allDimList) {
						summaryData.set(dimension.getNumber(), row.get(dimension.getNumber()));
					}
					summaryData.set("id", row.get("id"));
					for (PAMeasureModel measure : sumMeasureList) {
						String measureField = measure.getNumber();
						summaryData.set(measureField, row.getBigDecimal(measureField));
					}
					list.add(summaryData);
				}
			}
		}
		
		return classifyMap;
	}

	/**
	 * Builds filters that load the stored rows which could share a group with the batch. For each
	 * non-reference dimension it uses the set of values seen in the batch, then adds the reference
	 * ids of all matching keys, the collected status and the actual situation type. Because each
	 * dimension is filtered on its own, a stored row may combine values from different batch rows;
	 * completionSummary drops such a row when its group has no batch row.
	 */
	private QFilter[] genQFilter(Collection<DynamicObject> summaryDatas, List<PADimensionModel> dimList,
			PAMeasureModel calMeasure, Map<Object, String> refDimValueKeyMap) {
		Map<String, Set<Object>> filterValueMap = new HashMap<>(dimList.size());
		PADimensionModel refDim = calMeasure.getDimension();
		String refField = refDim.getNumber();

		for (DynamicObject summaryData : summaryDatas) {
			for (PADimensionModel dim : dimList) {
				String field = dim.getNumber();
				Object value = summaryData.get(field);
				// The reference dimension gets its own filter below, built from refDimValueKeyMap
				// instead of batch values.
				if (refField.equals(field)) {
					continue;
				}
				// 如果该字段是有值的, 就不用填充初始值了
				if ((value == null) || "".equals(value)) {
					// 设置字段初始值，因为过滤值，过滤对应类型字段时候，需要传对应的类型的值，否则数据库会查询不出来值
					switch (dim.getDbType()) {
						case String:
							value = " ";
							break;
						// An empty Int dimension is filtered as 0, which buildRowKey also reads as
						// empty, so both forms land in one group.
						case Int:
							value = 0L;
							break;
						case Date:
							// A Date left null is sent to the is null branch below.
							value = null;
							break;
						default:
							break;
					}
				}
				// Basedata values are filtered by their primary key.
				value = value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
				Set<Object> objsSet = filterValueMap.computeIfAbsent(field, key -> new HashSet<>(10));
				objsSet.add(value);
			}
		}
		
		// Holds one filter per non-reference dimension plus the three fixed filters below.
		QFilter[] filters = new QFilter[dimList.size() + 2];
		int count = 0;
		for (Entry<String, Set<Object>> entry : filterValueMap.entrySet()) {
			// 去除null值，这里需要把null值单独拿出来 做处理。不然添加到 in 中，查询到数据会一直为空
			Set<Object> valueSet = entry.getValue();
			if (valueSet.contains(null)) {
				QFilter nullFilter = new QFilter(entry.getKey(), "is null", null);
				valueSet.remove(null);
				if (!valueSet.isEmpty()) {
					// For example, values {null, 5} on one field give "field is null or field in
					// (5)".
					filters[count++] = nullFilter.or(new QFilter(entry.getKey(), "in", valueSet));
				} else {
					filters[count++] = nullFilter;
				}
			} else {
				filters[count++] = new QFilter(entry.getKey(), "in", valueSet);
			}
		}
		filters[count++] = new QFilter(refField, "in", refDimValueKeyMap.keySet());
		filters[count++] = new QFilter("collectstatus", "=", PACollectStatusEnum.COLLECT.getCode());
		filters[count++] = new QFilter("situationtype", "=", PASituationTypeEnum.ACTUAL.getCode());
		
		return filters;
	}

	/**
	 * Reads every record of the reference dimension's source entity, with no filter, and keys each
	 * id by its attribute values. It keeps only the keys used by batch rows and returns every id
	 * that carries one of them, with its key. If a batch row refers to id 11 with key K and id 12
	 * also has key K, the result is {11=K, 12=K}. A reference id not found in the entity adds a
	 * null key, which matches no id list and is dropped.
	 */
	private Map<Object, String> completionPeriod(Collection<DynamicObject> summaryDatas, PAMeasureModel calMeasure) {
		PADimensionModel refDim = calMeasure.getDimension();
		String refField = refDim.getNumber();
		String entityName = refDim.getSource().getNumber();
		StringBuilder selectField = new StringBuilder("id");
		String[] attrs = calMeasure.getDimensionattrs();
		for (String attr : attrs) {
			selectField.append(',').append(attr);
		}
		Map<Object, String> idKeyMap = new HashMap<>(10);
		Map<String, List<Object>> keyIdMap = new HashMap<>(10);
		try (DataSet dataSet = QueryServiceHelper.queryDataSet("completionPeriod", entityName, selectField.toString(), null, null)) {
			for (Row row : dataSet) {
				StringJoiner keyBuild = new StringJoiner("|");
				for (String attr : attrs) {
					// Attribute values are joined with '|' between them, as in
					// PATableDataHelper.queryDimensionData, so 2024+"1" and 202+"41" give two keys.
					keyBuild.add(String.valueOf(row.get(attr)));
				}
				String attrValue = keyBuild.toString();
				Object id = row.get("id");
				idKeyMap.put(id, attrValue);
				keyIdMap.computeIfAbsent(attrValue, k -> new ArrayList<>(10)).add(id);
			}
		}
		
		Set<String> keySet = new HashSet<>(10);
		for (DynamicObject summaryData : summaryDatas) {
			try {
				Object refId = getFieldValue(summaryData, refField);
				keySet.add(idKeyMap.get(refId));
			} catch (Exception e) {
				logger.error("[FI-PA]Business Calculate error! summaryId:" + summaryData.get("id") + ", refField:" + refField + ", refFieldValue:" + summaryData.get(refField));
				// A failure reading the reference value is logged with the row id and rethrown as
				// a business exception, which stops the whole calculation.
				throw new KDBizException(new ErrorCode("",""), e.getMessage(), e);
			}
		}
		
		Map<Object, String> valueKeyMap = new HashMap<>(10);
		for (String key : keySet) {
			List<Object> idList = keyIdMap.get(key);
			if (idList == null || idList.isEmpty()) {
				continue;
			}
			for (Object id : idList) {
				valueKeyMap.put(id, idKeyMap.get(id));
			}
		}
		return valueKeyMap;
	}

	/**
	 * Builds one part per dimension as length, colon and value; the Row overload below must
	 * produce the same text so that stored rows and batch rows compare equal.
	 */
	private String buildRowKey(DynamicObject data, List<PADimensionModel> keyFields) {
		StringBuilder sb = new StringBuilder();
		for (PADimensionModel dim : keyFields) {
			String field = dim.getNumber();
			Object value = getFieldValue(data, field);
			String valueStr = value == null ? "" : String.valueOf(value);
			// Zero and empty values both give an empty part so a placeholder 0 and an empty field
			// build the same key; each part is led by its length, so different values never join
			// into the same key.
			if ("0".equals(valueStr) || StringUtils.isEmpty(valueStr)) {
				valueStr = "";
			}
			sb.append(valueStr.length()).append(':').append(valueStr);
		}
		return sb.toString();
	}
	
	/**
	 * Uses the same key format for a query row; values are used as read, without the basedata
	 * unwrapping done by getFieldValue.
	 */
	private String buildRowKey(Row row, List<PADimensionModel> keyFields) {
		StringBuilder sb = new StringBuilder();
		for (PADimensionModel dim : keyFields) {
			Object value = row.get(dim.getNumber());
			String valueStr = value == null ? "" : String.valueOf(value);
			if ("0".equals(valueStr) || StringUtils.isEmpty(valueStr)) {
				valueStr = "";
			}
			sb.append(valueStr.length()).append(':').append(valueStr);
		}
		return sb.toString();
	}
	
	/**
	 * Returns a basedata object as its primary key and widens an Integer basedata value to Long,
	 * so map lookups and the Long cast in the comparator see a Long.
	 */
	private Object getFieldValue(DynamicObject data, String field) {
		Object value = data.get(field);
		value = value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
		if (value instanceof Integer) {
			IDataEntityProperty property = data.getDataEntityType().getProperties().get(field);
			if (property instanceof BasedataProp) {
				value = Long.valueOf(String.valueOf(value));
			}
		}
		return value;
	}
	
	/**
	 * Loads the model record by id and fills a new model object from it.
	 */
	private PAAnalysisModelModel getAnalysisModelConfig(Long analysisModelId) {
		DynamicObject analysisModel = PAAnalysisModelHelper.loadAnalysisModel(analysisModelId);
		PAAnalysisModelModel analysisModelModel = new PAAnalysisModelModel();
		analysisModelModel.loadFromDynamicObject(analysisModel, true);
		
		return analysisModelModel;
	}

}
