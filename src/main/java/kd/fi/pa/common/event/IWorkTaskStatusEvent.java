package kd.fi.pa.common.event;

/**
 * 工作任务状态事件
 */
public enum IWorkTaskStatusEvent {
    /**
     * The task has begun its job.
     */
    STARTED,
    /**
     * The job ended normally.
     */
    COMPLETED,
    /**
     * The job ended with an exception.
     */
    ERROR,
    /**
     * The task was cancelled before its job ran.
     */
    CANCELLED
}
