package cn.evmerix.zhongpin.event;

/**
 * 首页弹框赢取积分
 */

public class HomeWinEvent {
}
