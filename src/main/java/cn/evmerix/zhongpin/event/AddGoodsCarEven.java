package cn.evmerix.zhongpin.event;

/**
 * 加入购物车更新
 */

public class AddGoodsCarEven {
}
