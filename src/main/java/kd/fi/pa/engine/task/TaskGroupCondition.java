/*
 * Holds the mutable state of a task group: whether it is active, whether an error or cancel mode
 * applies, and counts of started, completed, cancelled and failed sub-tasks. It has plain fields
 * with getters and setters and no synchronization. Nothing here links the counters to each other
 * or checks their values, so callers keep them consistent.
 */
package kd.fi.pa.engine.task;

/**
 * 任务组状态管理
 *
 */
public class TaskGroupCondition {

    protected boolean active;
    protected boolean withError;
    protected boolean cancelMode;
    protected int startedSubTaskCnt;
    protected int completedSubTaskCnt;
    protected int cancelledSubTaskCnt;
    protected int errorTerminiatedSubTaskCnt;

    /**
     * The default state is active, with no error, no cancel mode and every counter at zero.
     */
    public TaskGroupCondition() {
        this(true);
    }

    /**
     * Only the active flag is configurable; the other flags start false and every counter starts
     * at zero.
     */
    public TaskGroupCondition(boolean active) {
        this.active = active;
        this.withError = false;
        this.cancelMode = false;
        this.startedSubTaskCnt = 0;
        this.cancelledSubTaskCnt = 0;
        this.errorTerminiatedSubTaskCnt = 0;
        completedSubTaskCnt=0;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isWithError() {
        return withError;
    }

    public void setWithError(boolean withError) {
        this.withError = withError;
    }

    public boolean isCancelMode() {
        return cancelMode;
    }

    public void setCancelMode(boolean cancelMode) {
        this.cancelMode = cancelMode;
    }

    public int getStartedSubTaskCnt() {
        return startedSubTaskCnt;
    }

    /**
     * Stores any value as it is, including a negative count; no counter is incremented here.
     */
    public void setStartedSubTaskCnt(int startedSubTaskCnt) {
        this.startedSubTaskCnt = startedSubTaskCnt;
    }

    public int getCompletedSubTaskCnt() {
        return completedSubTaskCnt;
    }

    public void setCompletedSubTaskCnt(int completedSubTaskCnt) {
        this.completedSubTaskCnt = completedSubTaskCnt;
    }

    public int getCancelledSubTaskCnt() {
        return cancelledSubTaskCnt;
    }

    public void setCancelledSubTaskCnt(int cancelledSubTaskCnt) {
        this.cancelledSubTaskCnt = cancelledSubTaskCnt;
    }

    public int getErrorTerminiatedSubTaskCnt() {
        return errorTerminiatedSubTaskCnt;
    }

    public void setErrorTerminiatedSubTaskCnt(int errorTerminiatedSubTaskCnt) {
        this.errorTerminiatedSubTaskCnt = errorTerminiatedSubTaskCnt;
    }
}
