package cn.evmerix.data.data.bean.order;

/**
 * One shipping step; time is in seconds.
 */
public class ShippingInfoBean {
    public String content;
    public long time;
}
