package cn.evmerix.zhongpin.event;

/**
 * 更新购物车数量
 */

public class UpDateShoppingCarNumberEven {
}
