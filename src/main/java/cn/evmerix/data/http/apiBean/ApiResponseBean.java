/*
 * Generic reply envelope that Gson fills with the payload type T. Through IApiResponse, code can
 * check success and read the message without knowing T.
 */
package cn.evmerix.data.http.apiBean;

import cn.evmerix.data.http.ApiErrorCode;
import cn.evmerix.data.http.IApiResponse;

/**
 * Envelope of every reply: {"code": 0, "msg": "...", "data": ...}; code 0 means success.
 */
public class ApiResponseBean<T> implements IApiResponse {
    public int code;
    public String msg;
    public T data;

    @Override
    public boolean isSuccess() {
        // Success depends only on the code; data is not looked at.
        return code == ApiErrorCode.CODE_SUCCESS;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getInfo() {
        // getInfo and setInfo map to msg, because that is the JSON key of the message.
        return msg;
    }

    @Override
    public void setInfo(String info) {
        this.msg = info;
    }

    public T getData() {
        return data;
    }
}
