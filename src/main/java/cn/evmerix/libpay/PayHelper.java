package cn.evmerix.libpay;

import android.app.Activity;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import cn.evmerix.libpay.event.PaySuccessEvent;
import paysandbox.PaySandbox;

/**
 * Hands an order to the payment SDK (WeChat Pay's request parameters, or Alipay's order string) and
 * posts PaySuccessEvent when it reports the order paid.
 */
public class PayHelper {
    /**
     * The payment stand-in needs neither the screen nor WeChat's app id.
     */
    public PayHelper(Activity activity, Context context, String appId) {
    }

    public void openWechatPay(JSONObject payBean) {
        pay(payBean.toString());
    }

    public void openAlipay(String orderString) {
        pay(orderString);
    }

    private void pay(String order) {
        PaySandbox.pay(order, paid -> {
            if (paid) {
                EventBus.getDefault().post(new PaySuccessEvent());
            }
        });
    }
}
