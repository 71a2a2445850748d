package cn.evmerix.libpay.event;

/**
 * Posted on EventBus when a payment has gone through.
 */
public class PaySuccessEvent {
}
