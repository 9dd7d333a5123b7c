/*
 * Accumulates detail rows into an analysis model's summary table. It loads the model and groups
 * the details by their dimension values plus situation type. It then loads the existing summary
 * rows for those groups and adds each ordinary measure of every detail onto its group's row,
 * giving new rows an id first. Next it writes the new and changed summary rows, the details with
 * their summaryid, and the summary-to-detail mappings. Calculated measures are recomputed last, on
 * actual rows only. buildKey links details to stored summaries, so both sides must be keyed from
 * the same dimFields array.
 */
package kd.fi.pa.handle.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.pa.dto.ModelTableSummaryDetailMappingDTO;
import kd.fi.pa.enums.PACollectStatusEnum;
import kd.fi.pa.enums.PASituationTypeEnum;
import kd.fi.pa.handle.IDataSummaryHandler;
import kd.fi.pa.helper.PAAnalysisModelHelper;
import kd.fi.pa.helper.PATableDataHelper;
import kd.fi.pa.model.impl.PAAnalysisModelModel;
import kd.fi.pa.model.impl.PAMeasureModel;

/**
 * 共享数据汇总处理
 */
public class ShareDataSummaryHandler implements IDataSummaryHandler {

	/**
	 * 把明细数据行累加到模型汇总表：每组维度值与情景类型对应一行汇总数据（已有的或新建的），
	 * 回写明细的汇总id与汇总-明细映射，再重算计算指标
	 * @param summaryDatas 明细数据行
	 * @param analysisModelId 分析模型Id
	 * @return 写入的汇总数据行数
	 */
	@Override
	public Long summary(Collection<DynamicObject> summaryDatas, Long analysisModelId) {
		// Null or empty input writes nothing and returns 0 without loading the model.
		if (summaryDatas == null || summaryDatas.isEmpty()) {
			return 0L;
		}
		PAAnalysisModelModel analysisModelModel = new PAAnalysisModelModel();
		analysisModelModel.loadFromDynamicObject(PAAnalysisModelHelper.loadAnalysisModel(analysisModelId), true);
		String entity = analysisModelModel.getModelEntity();
		// The order of this array fixes the positions in every group key and in the filter built
		// from those keys.
		String[] dimFields = PATableDataHelper.dimToField(analysisModelModel.getAllDim());
		List<PAMeasureModel> measureList = analysisModelModel.getOrdinaryMeasure();

		// 1.明细按维度值与情景类型分组
		Map<List<Object>, List<DynamicObject>> groupMap = new LinkedHashMap<>(16);
		for (DynamicObject detail : summaryDatas) {
			groupMap.computeIfAbsent(buildKey(detail, dimFields), k -> new ArrayList<>(10)).add(detail);
		}
		// 2.库中已有的同组汇总数据
		StringBuilder selectFields = new StringBuilder(String.join(",", dimFields)).append(",situationtype");
		for (PAMeasureModel measure : measureList) {
			selectFields.append(',').append(measure.getNumber());
		}
		Map<List<Object>, DynamicObject> summaryMap = new HashMap<>(groupMap.size());
		for (DynamicObject summary : PATableDataHelper.load(entity, selectFields.toString(), genQFilter(groupMap.keySet(), dimFields))) {
			// If two stored rows share a key, the later one replaces the earlier in the map and
			// only it is added to.
			summaryMap.put(buildKey(summary, dimFields), summary);
		}
		// 3.累加普通指标，回写明细的汇总id
		List<DynamicObject> insertList = new ArrayList<>(groupMap.size());
		List<DynamicObject> updateList = new ArrayList<>(groupMap.size());
		List<ModelTableSummaryDetailMappingDTO> mappingList = new ArrayList<>(groupMap.size());
		for (Map.Entry<List<Object>, List<DynamicObject>> group : groupMap.entrySet()) {
			List<DynamicObject> details = group.getValue();
			DynamicObject summary = summaryMap.get(group.getKey());
			if (summary == null) {
				// The new row copies the dimension values and situation type of the group's first
				// detail, which every detail in the group shares.
				summary = newSummary(entity, details.get(0), dimFields);
				insertList.add(summary);
			} else {
				updateList.add(summary);
			}
			Long summaryId = summary.getLong("id");
			List<Long> detailIds = new ArrayList<>(details.size());
			for (DynamicObject detail : details) {
				for (PAMeasureModel measure : measureList) {
					String field = measure.getNumber();
					BigDecimal total = summary.getBigDecimal(field);
					BigDecimal value = detail.getBigDecimal(field);
					// Null totals and null values count as zero. For example, east/February/acme
					// details 50 and 30 on a new row give 0 + 50 = 50, then 50 + 30 = 80.
					summary.set(field, (total == null ? BigDecimal.ZERO : total).add(value == null ? BigDecimal.ZERO : value));
				}
				detail.set("summaryid", summaryId);
				detailIds.add(detail.getLong("id"));
			}
			mappingList.add(ModelTableSummaryDetailMappingDTO.buildOf(analysisModelId, summaryId, detailIds));
		}
		// The details are saved after the summary rows they now point to, and the mappings last.
		PATableDataHelper.insert(insertList);
		PATableDataHelper.update(updateList);
		PATableDataHelper.update(summaryDatas);
		PATableDataHelper.saveModelTableSummaryDetailMappings(mappingList);

		// 4.重算计算指标：只有实际数据参与，预算数据不参与
		List<DynamicObject> summaryList = new ArrayList<>(insertList);
		summaryList.addAll(updateList);
		List<DynamicObject> actualList = new ArrayList<>(summaryList.size());
		for (DynamicObject summary : summaryList) {
			if (summary.getInt("situationtype") == PASituationTypeEnum.ACTUAL.getCode()) {
				actualList.add(summary);
			}
		}
		// Receives the same in-memory row objects just written, so it sees the new ordinary
		// totals.
		new ShareDataCalculateMeasureHandler().calculate(actualList, analysisModelModel);
		// Counts new plus updated rows, non-actual ones included; three groups give 3 whether or
		// not their rows already existed.
		return (long) summaryList.size();
	}

	/**
	 * The group key: each dimension value (a base-data value by its id), then the situation type,
	 * read as an int so an unset one counts as actual (0).
	 */
	private List<Object> buildKey(DynamicObject data, String[] dimFields) {
		// One slot per dimension plus one for the situation type.
		Object[] key = new Object[dimFields.length + 1];
		for (int i = 0; i < dimFields.length; i++) {
			Object value = data.get(dimFields[i]);
			// A base-data value is replaced by its key, so a detail and a loaded summary compare
			// by id and not by object.
			key[i] = value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
		}
		key[dimFields.length] = data.getInt("situationtype");
		// Arrays.asList gives a fixed-size list whose equals and hashCode compare element by
		// element, which lets it serve as a map key.
		return Arrays.asList(key);
	}

	/**
	 * Summary rows of the given keys; a dimension that is empty in some key is left out of the
	 * filter, and the key match picks the exact rows.
	 */
	private QFilter[] genQFilter(Collection<List<Object>> keys, String[] dimFields) {
		QFilter filter = PATableDataHelper.fixFilter(true);
		// The index runs one past the last dimension; that last position is the situation type.
		for (int i = 0; i <= dimFields.length; i++) {
			Set<Object> values = new HashSet<>(keys.size());
			for (List<Object> key : keys) {
				values.add(key.get(i));
			}
			// For example, the keys (east, jan, acme, 0) and (west, jan, null, 0) leave customer
			// unfiltered and give org in {east, west}, period in {jan} and situationtype in {0}.
			// Any extra rows this returns match no key and go unused.
			if (!values.contains(null)) {
				filter.and(new QFilter(i < dimFields.length ? dimFields[i] : "situationtype", "in", values));
			}
		}
		return new QFilter[]{filter};
	}

	private DynamicObject newSummary(String entity, DynamicObject detail, String[] dimFields) {
		DynamicObject summary = BusinessDataServiceHelper.newDynamicObject(entity);
		// The id is drawn now, not at insert, so details and mappings can reference the row before
		// it is stored.
		summary.set("id", DB.genLongIds(entity, 1)[0]);
		for (String field : dimFields) {
			summary.set(field, detail.get(field));
		}
		summary.set("situationtype", detail.getInt("situationtype"));
		// Only new rows get the COLLECT status here; existing rows keep theirs.
		summary.set("collectstatus", PACollectStatusEnum.COLLECT.getCode());
		return summary;
	}
}
