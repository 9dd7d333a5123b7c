/*
 * Stand-in for the platform's task types: each type runs on a pool of its own.
 */
package kd.bos.ext.fi.thread;

public enum TaskType {
    PA_WORK_TASK,
    PA_HELPER_TASK
}
