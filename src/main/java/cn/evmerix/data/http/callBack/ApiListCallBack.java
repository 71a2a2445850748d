/*
 * Adapts a Retrofit callback for paged list endpoints to a DataListCallBack. A successful
 * response's data object must hold a data array, which GsonUtil.fromJsonArray turns into a list of
 * the constructor's class. It may also hold current_page, last_page and is_show_all. The list is
 * passed with a flag telling whether more pages follow. When is_show_all is present, it is written
 * to the shared Constants.isShowAll before onSuccess runs. Lost logins, error bodies and failures
 * are handled as in ApiCallBack, and each path ends with onComplete.
 */
package cn.evmerix.data.http.callBack;

import android.util.Log;

import cn.evmerix.base.util.GsonUtil;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.Constants;
import cn.evmerix.data.data.DataInterface;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.http.ApiErrorCode;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.event.InvalidTokenEvent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiListCallBack<T> implements Callback<ApiResponseBean<JsonObject>> {
    DataListCallBack dataListCallBack;
    Class<?> claz;

    public ApiListCallBack(Class<?> claz, DataListCallBack dataListCallBack) {
        this.dataListCallBack = dataListCallBack;
        this.claz = claz;
    }

    @Override
    public void onResponse(Call<ApiResponseBean<JsonObject>> call, Response<ApiResponseBean<JsonObject>> response) {
        if (response.isSuccessful()) {
            try {
                ApiResponseBean<JsonObject> bean = response.body();
                if (bean.isSuccess()) {
                    // A null data object makes the next line throw, which the catch sends to
                    // onFailure.
                    JsonObject pageData = bean.getData();
                    JsonArray dataArray = pageData.getAsJsonArray("data");
                    List<?> beans = GsonUtil.fromJsonArray(dataArray, claz);

                    // 是否显示全部
                    if (pageData.has("is_show_all")) {
                        try {
                            // toString gives the JSON text of the element. A number 1 parses as 1,
                            // but a string "1" keeps its quotes, so parseInt fails and
                            // Constants.isShowAll is left unchanged.
                            String isShowAll = pageData.get("is_show_all").toString();
                            Log.e("Beni", "onResponse: is_show_all "+isShowAll );
                            Constants.isShowAll = Integer.parseInt(isShowAll);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (pageData.has("current_page") && pageData.has("last_page")) {
                        int currentPage = pageData.get("current_page").getAsInt();
                        int lastPage = pageData.get("last_page").getAsInt();
                        // More pages follow only while current_page is below last_page: page 2 of
                        // 5 gives true, 5 of 5 gives false. Without both keys, the list is treated
                        // as the last page.
                        dataListCallBack.onSuccess(beans, currentPage < lastPage);
                    } else {
                        dataListCallBack.onSuccess(beans, false);
                    }
                } else {
                    dataListCallBack.onError(ApiErrorBean.create(bean.getInfo()));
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
                // A failing status whose error body carries code 401 is also treated as a lost
                // login. An unparseable body falls back to the HTTP status and reason phrase.
                ApiErrorBean errorBean = GsonUtil.jsonToBean(response.errorBody().string(), ApiErrorBean.class);
                if (errorBean.getCode() == ApiErrorCode.ERROR_UNAUTHOTIZED) {
                    ToastHelper.ShowToast("您的账号已在其他设备上登录", DataInterface.context);
                    EventBus.getDefault().post(new InvalidTokenEvent());
                } else {
                    dataListCallBack.onError(ApiErrorBean.create(response.code(), errorBean.getInfo()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                dataListCallBack.onError(ApiErrorBean.create(response.code(), response.message()));
            }
        }
        dataListCallBack.onComplete();
    }

    @Override
    public void onFailure(Call<ApiResponseBean<JsonObject>> call, Throwable t) {
        t.printStackTrace();
        try {
            ApiErrorBean apiErrorBean = null;
            // Uses the same message-text sorting as ApiCallBack, with two additions: DNS failures
            // ("Unable to resolve host") count as no connection, and "JSON Array" parse errors are
            // reported with an empty message.
            if (t.getMessage().contains("unexpected end of stream on okhttp3.Address@")
                    || t.getMessage().contains("Failed to connect to")
                    || t.getMessage().contains("Unable to resolve host")
            ) {
                apiErrorBean = ApiErrorBean.create(ApiErrorCode.ERROR_NET_CONNET, "无法链接网络，请检查网络是否通畅");
            } else if (t.getMessage().contains("timeout")) {
                apiErrorBean = ApiErrorBean.create(ApiErrorCode.ERROR_NET_CONNET, "链接超时，请检查网络是否通畅");
            } else if (t.getMessage().contains("Canceled")) {
                apiErrorBean = ApiErrorBean.create("");
            } else if (t.getMessage().contains("JSON Array")) {
                apiErrorBean = ApiErrorBean.create("");
            } else if (t.getMessage().contains("BEGIN_ARRAY")) {
                apiErrorBean = ApiErrorBean.create("");
            } else if (t.getMessage().contains("com.google.gson.JsonObject")) {
                apiErrorBean = ApiErrorBean.create("");
            } else {
                apiErrorBean = ApiErrorBean.create(t.getMessage());
            }
            dataListCallBack.onError(apiErrorBean);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike ApiCallBack, an exception here, such as one from a null message, is reported
            // under ERROR_APP with that exception's own message, not as a connection error.
            dataListCallBack.onError(ApiErrorBean.create(e.getMessage()));
        }
        dataListCallBack.onComplete();
    }
}
