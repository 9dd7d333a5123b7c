package kd.fi.pa.common.event;

import kd.fi.pa.engine.task.IDataWorkTask;

/**
 * 工作任务状态变更监听
 */
public interface IWorkTaskStatusChangeListener {

    /**
     * Called on the task's own thread each time its status changes.
     */
    void onStatusChange(IDataWorkTask<?> workTask, IWorkTaskStatusEvent statusEvent);
}
