package cn.evmerix.zhongpin.event;

/**
 * 退出登录事件
 */

public class LogoutEvent {
}
