package cn.evmerix.zhongpin.event;

/**
 * 注册成功
 */

public class RegisterEvent {
}
