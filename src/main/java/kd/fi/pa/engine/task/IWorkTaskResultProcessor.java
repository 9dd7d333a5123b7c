package kd.fi.pa.engine.task;

import java.util.concurrent.Callable;

/**
 * Callback that sees each sub-task's result in execution order.
 */
public interface IWorkTaskResultProcessor<TASK_STEP extends Callable> {
    /**
     * @param taskIndex 子任务序号
     * @param subTask 子任务
     * @param subTaskResult 子任务计算结果
     * @return 子任务处理之后的计算结果
     */
    public Object processWorkTaskResult(int taskIndex, TASK_STEP subTask, Object subTaskResult);
}
