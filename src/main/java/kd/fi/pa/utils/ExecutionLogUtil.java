/*
 * Creates a new ExecutionLogDTO in status NEW from a source DynamicObject, the given business ids,
 * execution type and mode, stamped with the current time. The two methods differ only in the
 * property names read for system, model, organization and period: buildLogDTO reads names ending
 * in "_id", while buildLogDTOByPlainObject reads the bare names.
 */
package kd.fi.pa.utils;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.pa.common.enums.PASyncLogStatusEnum;
import kd.fi.pa.dto.ExecutionLogDTO;
import kd.fi.pa.enums.ExecutionModeEnum;

public class ExecutionLogUtil {
	/**
	 * 处理DynamicObject转化ExecutionLogDTO
	 * @param dyo
	 * @param executionType
	 * @param idList
	 * @return
	 */
	public static ExecutionLogDTO buildLogDTO(DynamicObject dyo, String executionType, List<Long> idList, ExecutionModeEnum executionModeEnum) {
		ExecutionLogDTO dto = new ExecutionLogDTO();
		dto.setBusinessIdList(idList);
		dto.setAnalysisSystem(dyo.getLong("analysissystem_id"));
		dto.setAnalysisModel(dyo.getLong("analysismodel_id"));
		dto.setOrgField(dyo.getLong("createorg_id"));
		dto.setExecutionMode(executionModeEnum);
		dto.setItemClassTypeField(dyo.getString("periodbasetype"));
		dto.setStartPeriod(dyo.getLong("period_id"));

		// Date and millisecond stamp come from separate clock reads, so they can differ slightly.
		dto.setExecutionTime(new Date());
		dto.setDetailTime(System.currentTimeMillis());
		dto.setExecutionStatus(PASyncLogStatusEnum.NEW);
		dto.setExecutionType(executionType);
		return dto;
	}

	public static ExecutionLogDTO buildLogDTOByPlainObject(DynamicObject dyo, String executionType, List<Long> idList, ExecutionModeEnum executionModeEnum) {
		ExecutionLogDTO dto = new ExecutionLogDTO();
		dto.setBusinessIdList(idList);
		dto.setAnalysisSystem(dyo.getLong("analysissystem"));
		dto.setAnalysisModel(dyo.getLong("analysismodel"));
		dto.setOrgField(dyo.getLong("createorg"));
		dto.setExecutionMode(executionModeEnum);
		dto.setItemClassTypeField(dyo.getString("periodbasetype"));
		dto.setStartPeriod(dyo.getLong("period"));
		dto.setExecutionTime(new Date());
		dto.setDetailTime(System.currentTimeMillis());
		dto.setExecutionStatus(PASyncLogStatusEnum.NEW);
		dto.setExecutionType(executionType);
		return dto;
	}
}
