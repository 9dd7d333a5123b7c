/*
 * Receives the exception a task group caught before it is rethrown.
 */
package kd.fi.pa.common.listener;

/**
 * 异常监听
 */
public interface IExceptionListener {

    void onError(Exception e);
}
