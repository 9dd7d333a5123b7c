/*
 * Model summary contract over rows and an analysis model id; getInstance builds a new
 * ShareDataSummaryHandler on each call.
 */
package kd.fi.pa.handle;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.pa.handle.impl.ShareDataSummaryHandler;

/**
 * 模型汇总数据处理接口
 */
public interface IDataSummaryHandler {

	Long summary(Collection<DynamicObject> summaryDatas, Long analysisModelId);
	
	static IDataSummaryHandler getInstance() {
		return new ShareDataSummaryHandler();
	}
}
