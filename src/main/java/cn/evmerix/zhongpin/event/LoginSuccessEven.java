package cn.evmerix.zhongpin.event;

/**
 * 登录成功
 */

public class LoginSuccessEven {
}
