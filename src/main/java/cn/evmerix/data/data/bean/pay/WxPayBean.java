package cn.evmerix.data.data.bean.pay;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat app-pay request parameters, handed on as JSON with the same keys.
 */
public class WxPayBean {
    public String appid;
    public String partnerid;
    public String prepayid;
    @SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
