package kd.fi.pa.common.event;

/**
 * 任务外部通知事件
 */
public class NotifyEvent {
}
