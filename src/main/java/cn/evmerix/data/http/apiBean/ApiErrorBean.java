/*
 * Represents a failed API result, either read by Gson from the JSON keys code and msg or built
 * locally through create; isSuccess is always false.
 */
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
        // When StringUtils.isEmpty reports no message, the code itself is shown as text, so status
        // 422 gives "422".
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
        ApiErrorBean errorBean = new ApiErrorBean();
        // A message alone is filed under ERROR_APP, the code the callbacks use for errors they
        // build themselves.
        errorBean.status = ApiErrorCode.ERROR_APP;
        errorBean.detail = message;
        return errorBean;
    }

    public static ApiErrorBean create(int code, String message) {
        ApiErrorBean errorBean = new ApiErrorBean();
        errorBean.status = code;
        errorBean.detail = message;
        return errorBean;
    }

}
