package cn.evmerix.data.http.apiBean;

import cn.evmerix.base.util.StringUtils;
import cn.evmerix.data.http.ApiErrorCode;
import cn.evmerix.data.http.IApiResponse;

import com.google.gson.annotations.SerializedName;

public class ApiErrorBean implements IApiResponse {

    @SerializedName("code")
    public int status;

    @SerializedName("msg")
    public String detail;


    @Override
    public boolean isSuccess() {
        return false;
    }

    @Override
    public int getCode() {
        return status;
    }

    @Override
    public void setCode(int code) {
        this.status = code;
    }

    @Override
    public String getInfo() {
        if (StringUtils.isEmpty(detail)) {
            return String.valueOf(status);
        }
        return detail == null ? "" : detail;
    }

    @Override
    public void setInfo(String info) {
        this.detail = info;
    }

    public static ApiErrorBean create(String message) {
        ApiErrorBean ApiErrorBean = new ApiErrorBean();
        ApiErrorBean.status = ApiErrorCode.ERROR_APP;
        ApiErrorBean.detail = message;
        return ApiErrorBean;
    }

    public static ApiErrorBean create(int code, String message) {
        ApiErrorBean ApiErrorBean = new ApiErrorBean();
        ApiErrorBean.status = code;
        ApiErrorBean.detail = message;
        return ApiErrorBean;
    }

}
