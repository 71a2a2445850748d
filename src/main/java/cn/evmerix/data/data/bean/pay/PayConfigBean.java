package cn.evmerix.data.data.bean.pay;

public class PayConfigBean {
    /**
     * "wechat_app" or "alipay_app".
     */
    public String code;
}
