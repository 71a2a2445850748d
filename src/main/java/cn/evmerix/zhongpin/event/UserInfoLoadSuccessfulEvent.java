package cn.evmerix.zhongpin.event;

/**
 * 用户信息加载成功事件
 */

public class UserInfoLoadSuccessfulEvent {
}
