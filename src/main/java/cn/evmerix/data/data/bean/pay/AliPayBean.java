/*
 * Holds the order_string carried by an Alipay payment reply.
 */
package cn.evmerix.data.data.bean.pay;

public class AliPayBean {
    public String order_string;
}
