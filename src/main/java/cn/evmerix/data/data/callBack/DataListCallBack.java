package cn.evmerix.data.data.callBack;

import cn.evmerix.data.http.apiBean.ApiErrorBean;

import java.util.List;

/**
 * Result of a list request: onSuccess (with whether a next page exists) or onError, then always
 * onComplete.
 */
public abstract class DataListCallBack<T> {
    public abstract void onSuccess(List<T> data, boolean hasMore);

    public abstract void onError(ApiErrorBean error);

    public abstract void onComplete();
}
