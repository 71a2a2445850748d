/*
 * Wraps the backend's payment endpoints. Each method builds a parameter map, creates a Retrofit
 * call through the RetrofitApi singleton, registers it with addApiCall from the base repository
 * and then enqueues it, so the result reaches the supplied callback asynchronously.
 */
package cn.evmerix.data.data.provider.pay;

import cn.evmerix.data.data.RetrofitParam;
import cn.evmerix.data.data.bean.pay.AliPayBean;
import cn.evmerix.data.data.bean.pay.PayConfigBean;
import cn.evmerix.data.data.bean.pay.WxPayBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.data.provider.BaseRepository;
import cn.evmerix.data.http.api.RetrofitApi;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.callBack.ApiCallBack;
import cn.evmerix.data.http.callBack.ApiListCallBack;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;

public class PayRepository extends BaseRepository {

    /**
     * GETs payment/list with type=app. The list callback receives the entries as PayConfigBean.
     */
    public void getPayConfig(final DataListCallBack<PayConfigBean> listCallBack) {
        Map<String, String> map = new RetrofitParam().newBuilder()
                .addParam("type", "app")
                .build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("payment/list", map);
        addApiCall(call);
        call.enqueue(new ApiListCallBack<>(PayConfigBean.class, listCallBack));
    }

    /**
     * POSTs the order number as sn and the payment code as code to payment/payTrade. The reply is
     * typed as WxPayBean.
     */
    public void wxOrderPay(String orderNo, String payCode, final DataCallBack<WxPayBean> callBack) {
        Map<String, String> map = new RetrofitParam().newBuilder().
                addParam("code", payCode).
                addParam("sn", orderNo).
                build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("payment/payTrade", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(WxPayBean.class, callBack));
    }

    /**
     * Sends the same request to the same endpoint as wxOrderPay. Only the bean class given to
     * ApiCallBack differs, so the reply is read as AliPayBean.
     */
    public void alipayOrderPay(String orderNo, String payCode, final DataCallBack<AliPayBean> callBack) {
        Map<String, String> map = new RetrofitParam().newBuilder()
                .addParam("code", payCode)
                .addParam("sn", orderNo)
                .build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("payment/payTrade", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(AliPayBean.class, callBack));
    }

}
