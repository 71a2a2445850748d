package cn.evmerix.zhongpin.event;

/**
 * 确认收货事件
 */

public class ConfirmReciveEvent {
}
