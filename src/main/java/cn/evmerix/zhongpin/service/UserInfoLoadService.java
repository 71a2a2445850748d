/*
 * Runs as an IntentService that, only when the user is logged in, requests "user/index" with an
 * empty parameter map. On success it saves the returned UserBean, posts
 * UserInfoLoadSuccessfulEvent and sets the JPush alias to the user id. The request is enqueued
 * asynchronously, so onHandleIntent returns before the response is handled. Callers use start() to
 * trigger a refresh.
 */
package cn.evmerix.zhongpin.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.data.http.api.RetrofitApi;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.callBack.ApiCallBack;
import cn.evmerix.zhongpin.event.UserInfoLoadSuccessfulEvent;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户信息加载服务
 */

public class UserInfoLoadService extends IntentService {

    /**
     * 启动服务的方法
     */
    public static void start(Context context) {
        // IntentService queues each start request and handles them one at a time on a worker
        // thread.
        context.startService(new Intent(context, UserInfoLoadService.class));
    }

    public UserInfoLoadService() {
        // The string names the worker thread.
        super("UserInfoLoadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A logged-out user produces no request and no event.
        if (AccountRepository.isLogin()) {
            // 已登录的情况下才进行个人信息加载
            Call<ApiResponseBean<JsonObject>> userInfoCall = RetrofitApi.getInstance().getData("user/index", new HashMap<>(0));
            // 个人信息加载回调
            ApiCallBack apiCallBack = new ApiCallBack(UserBean.class, new DataCallBack<UserBean>() {
                @Override
                public void onSuccess(UserBean data) {
                    // 成功加载数据后进行保存
                    AccountRepository.saveUser(data);
                    Log.i("UserInfoLoadService", "===================userInfoLoadSuccessFul=====================");
                    // 请求成功后，通知页面更新个人信息显示
                    EventBus.getDefault().post(new UserInfoLoadSuccessfulEvent());
                    // 设置别名
                    JPushInterface.setAlias(UserInfoLoadService.this, 1, String.valueOf(data.id));
                }

                @Override
                public void onError(ApiErrorBean errorBean) {
                    // On error the previously saved user is left unchanged, and no event is
                    // posted.
                    Log.e("UserInfoLoadService", errorBean.getInfo());
                }

                @Override
                public void onComplete() {

                }
            });

            // enqueue returns at once, so the response arrives after onHandleIntent has already
            // returned.
            userInfoCall.enqueue(new Callback<ApiResponseBean<JsonObject>>() {
                @Override
                public void onResponse(Call<ApiResponseBean<JsonObject>> call, Response<ApiResponseBean<JsonObject>> response) {
                    // Both success and failure are delegated to apiCallBack, which decides between
                    // onSuccess and onError.
                    apiCallBack.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<ApiResponseBean<JsonObject>> call, Throwable t) {
                    apiCallBack.onFailure(call, t);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
