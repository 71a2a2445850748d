/*
 * Adapts a Retrofit callback for single-object endpoints to a DataCallBack. On success, Gson turns
 * the JSON data object into the class given to the constructor; every other outcome becomes an
 * ApiErrorBean passed to onError. HTTP 401 and 411 instead show a toast and post an
 * InvalidTokenEvent. onComplete follows on every path.
 */
package cn.evmerix.data.http.callBack;

import cn.evmerix.base.util.GsonUtil;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.data.DataInterface;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.http.ApiErrorCode;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.event.InvalidTokenEvent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCallBack<T> implements Callback<ApiResponseBean<JsonObject>> {
    DataCallBack callBack;
    Class claz;

    public ApiCallBack(Class claz, DataCallBack callBack) {
        this.callBack = callBack;
        this.claz = claz;
    }

    @Override
    public void onResponse(Call<ApiResponseBean<JsonObject>> call, Response<ApiResponseBean<JsonObject>> response) {
        if (response.isSuccessful()) {
            ApiResponseBean bean = response.body();
            try {
                if (bean.isSuccess()) {
                    if (bean.getData() != null) {
                        // claz decides the result type, so a data object whose shape does not fit
                        // it throws here and is reported through onFailure, as is a null body.
                        callBack.onSuccess(new Gson().fromJson((JsonElement) bean.getData(), claz));
                    } else {
                        callBack.onError(ApiErrorBean.create("没有数据"));
                    }
                } else {
                    callBack.onError(ApiErrorBean.create(bean.getInfo()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(call, e);
                return; // onFailure has called onComplete
            }
        } else if (response.code() == ApiErrorCode.ERROR_UNAUTHOTIZED || response.code() == 411) {
            ToastHelper.ShowToast("您的账号已在其他设备上登录", DataInterface.context);
            EventBus.getDefault().post(new InvalidTokenEvent());
        } else {
            try {
                // Other failing statuses are read as an ApiErrorBean body, so a body carrying code
                // 401 is still handled as a lost login. An unreadable body falls back to the HTTP
                // status and reason phrase.
                ApiErrorBean errorBean = GsonUtil.jsonToBean(response.errorBody().string(), ApiErrorBean.class);
                if (errorBean.getCode() == ApiErrorCode.ERROR_UNAUTHOTIZED) {
                    ToastHelper.ShowToast("您的账号已在其他设备上登录", DataInterface.context);
                    EventBus.getDefault().post(new InvalidTokenEvent());
                } else {
                    callBack.onError(ApiErrorBean.create(response.code(), errorBean.getInfo()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                callBack.onError(ApiErrorBean.create(response.code(), response.message()));
            }
        }
        callBack.onComplete();
    }

    @Override
    public void onFailure(Call<ApiResponseBean<JsonObject>> call, Throwable t) {
        t.printStackTrace();
        try {
            ApiErrorBean apiErrorBean = null;
            // Failures are sorted by the exception's message text; a null message makes contains
            // throw, and the catch reports it as the generic connection error.
            if (t.getMessage().contains("unexpected end of stream on okhttp3.Address@")
                    || t.getMessage().contains("Failed to connect to")
            ) {
                apiErrorBean = ApiErrorBean.create(ApiErrorCode.ERROR_NET_CONNET, "无法链接网络，请检查网络是否通畅");
            } else if (t.getMessage().contains("timeout")) {
                apiErrorBean = ApiErrorBean.create(ApiErrorCode.ERROR_NET_CONNET, "链接超时，请检查网络是否通畅");
            } else if (t.getMessage().contains("Canceled")) {
                // Cancellation and JSON-shape mismatches are reported under ERROR_APP with an
                // empty message rather than the raw exception text.
                apiErrorBean = ApiErrorBean.create("");
            } else if (t.getMessage().contains("com.google.gson.JsonObject")) {
                apiErrorBean = ApiErrorBean.create("");
            } else if (t.getMessage().contains("BEGIN_ARRAY")) {
                apiErrorBean = ApiErrorBean.create("");
            } else {
                apiErrorBean = ApiErrorBean.create(t.getMessage());
            }
            callBack.onError(apiErrorBean);
        } catch (Exception e) {
            ApiErrorBean errorBean = ApiErrorBean.create(ApiErrorCode.ERROR_NET_CONNET, "无法链接网络，请检查网络是否通畅");
            callBack.onError(errorBean);
        }
        callBack.onComplete();
    }
}
