package cn.evmerix.zhongpin.event;

/**
 * 积分兑换商品支付成功后
 */

public class OrderIntegralPaySuccessEven {
}
