/*
 * Wraps goods, draw, checkout and share requests to the backend. Each method builds a string map
 * with the RetrofitParam builder and gets a call for a path from the RetrofitApi singleton,
 * through getData or postData. It passes the call to the inherited addApiCall and then enqueues
 * it. The response is parsed into the given bean class, by ApiCallBack for one object or
 * ApiListCallBack for a list, and handed to the caller's callback. Because enqueue is
 * asynchronous, every method returns before the response arrives.
 */
package cn.evmerix.data.data.provider.goods;

import cn.evmerix.data.data.RetrofitParam;
import cn.evmerix.data.data.bean.CommonSuccessBean;
import cn.evmerix.data.data.bean.ShareCodeBean;
import cn.evmerix.data.data.bean.goods.AnnouncementGoodsBean;
import cn.evmerix.data.data.bean.goods.GoodsBean;
import cn.evmerix.data.data.bean.goods.GoodsDescriptionBean;
import cn.evmerix.data.data.bean.goods.IntegralGoodsBean;
import cn.evmerix.data.data.bean.goods.ItemTypeBean;
import cn.evmerix.data.data.bean.shoppingCart.CheckoutCartBean;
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

public class GoodsRepository extends BaseRepository {

    public void getGoodsSort(DataListCallBack<ItemTypeBean> callBack) {
        // No keys are added here, so the map holds only what RetrofitParam itself puts in.
        Map<String, String> params = new RetrofitParam().newBuilder().build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("item_type/index", params);
        addApiCall(call);

        call.enqueue(new ApiListCallBack<>(ItemTypeBean.class, callBack));
    }


    /**
     * 商品列表
     */
    public void getGoodsList(int pageNo, int pageSize, String typeValue, String type, String sort, DataListCallBack<GoodsBean> callBack) {
        // All three filters and the paging go to "item/index". The overload below sends the
        // keyword to that same path instead of these filters.
        Map<String, String> params = new RetrofitParam().newBuilder()
                .addParam("sort", sort)
                .addParam("type", type)
                .addParam("item_type_value", typeValue)
                .setPageNo(pageNo)
                .setPageSize(pageSize)
                .build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("item/index", params);
        addApiCall(call);

        call.enqueue(new ApiListCallBack<>(GoodsBean.class, callBack));
    }

    /**
     * Keyword search. It sends no sort, type or item_type_value, only the keyword and paging.
     */
    public void getGoodsList(int pageNo, int pageSize, String keyword, DataListCallBack<GoodsBean> callBack) {
        Map<String, String> params = new RetrofitParam().newBuilder()
                .addParam("keyword", keyword)
                .setPageNo(pageNo)
                .setPageSize(pageSize)
                .build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("item/index", params);
        addApiCall(call);

        call.enqueue(new ApiListCallBack<>(GoodsBean.class, callBack));
    }


    public void getLimitGoodsList(int pageNo, int pageSize, DataListCallBack<GoodsBean> callBack) {
        Map<String, String> params = new RetrofitParam().newBuilder()
                .setPageNo(pageNo)
                .setPageSize(pageSize)
                .build();

        // Same paging as the item list, but a different path, with no filter keys.
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("item/drawItemList", params);
        addApiCall(call);

        call.enqueue(new ApiListCallBack<>(GoodsBean.class, callBack));
    }


    public void getGoodsDetail(int itemId, int drawId, DataCallBack<GoodsBean> callBack) {

        RetrofitParam.Builder builder = new RetrofitParam().newBuilder();
        // The item id is sent only when drawId is -1, and draw_id is always sent. With itemId 5
        // and drawId -1 the map gets id=5 and draw_id=-1. With drawId 7 it gets only draw_id=7,
        // and itemId is dropped.
        if (drawId == -1) {
            builder.addParam("id", itemId);
        }
        builder.addParam("draw_id", drawId);
        Map<String, String> params = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("item/detail", params);
        addApiCall(call);

        call.enqueue(new ApiCallBack<>(GoodsBean.class, callBack));
    }

    public void getGoodsDetailDescription(int itemId, DataCallBack<GoodsDescriptionBean> callBack) {

        // Fetches the description as its own request on "item/content", keyed by the item id
        // alone, and parses it into GoodsDescriptionBean.
        Map<String, String> params = new RetrofitParam().newBuilder()
                .addParam("id", itemId)
                .build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("item/content", params);
        addApiCall(call);

        call.enqueue(new ApiCallBack<>(GoodsDescriptionBean.class, callBack));
    }

    public void getIntegralGoodsList(DataListCallBack<IntegralGoodsBean> callBack) {
        // No paging keys, so the whole list comes back in one response.
        Map<String, String> params = new RetrofitParam().newBuilder()
                .build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("item/giftItemList", params);
        addApiCall(call);

        call.enqueue(new ApiListCallBack<>(IntegralGoodsBean.class, callBack));
    }

    /**
     * 获取开奖列表
     */
    public Call getAnnouncementGoodsList(int pageNo, int pageSize, DataListCallBack<AnnouncementGoodsBean> callBack) {
        Map<String, String> params = new RetrofitParam().newBuilder()
                .setPageNo(pageNo)
                .setPageSize(pageSize)
                .build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("item/drawList", params);
        addApiCall(call);

        call.enqueue(new ApiListCallBack<>(AnnouncementGoodsBean.class, callBack));
        // This is the only method here that returns its Retrofit Call, so the caller holds a
        // handle and can call cancel() on it. A Call can only be executed once, so it must not be
        // enqueued again.
        return call;
    }

    /**
     * 中签记录
     */
    public void getPublishHistory(int pageNo, int pageSize, int itemId, DataListCallBack<AnnouncementGoodsBean> callBack) {
        // Paging plus item_id, sent to "draw/winners". The rows parse into the same
        // AnnouncementGoodsBean as the draw list above.
        Map<String, String> params = new RetrofitParam().newBuilder()
                .setPageNo(pageNo)
                .setPageSize(pageSize)
                .addParam("item_id", itemId)
                .build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("draw/winners", params);
        addApiCall(call);

        call.enqueue(new ApiListCallBack<>(AnnouncementGoodsBean.class, callBack));
    }


    /**
     * 购买商品
     *
     * @param itemId    商品ID
     * @param buyNum    购买数量
     * @param addressId 收货地址ID
     */
    public void getBuyGoods(int itemId, int buyNum, int addressId, DataCallBack<CheckoutCartBean> callBack) {
        // Sends a single-item checkout with type "item" through getData. The result is a
        // CheckoutCartBean holding the address, rows and totals.
        Map<String, String> params = new RetrofitParam().newBuilder()
                .addParam("type", "item")
                .addParam("item_id", itemId)
                .addParam("buy_num", buyNum)
                .addParam("address_id", addressId)
                .build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("cart/itemCheckout", params);
        addApiCall(call);

        call.enqueue(new ApiCallBack<>(CheckoutCartBean.class, callBack));
    }

    public void getBuyIntegralGoods(int itemId, int buyNum, int addressId, int userCouponId, DataCallBack<CheckoutCartBean> callBack) {
        // Differs from getBuyGoods in four ways: type "draw", an added user_coupon_id, postData
        // instead of getData, and the "cart/purchase" path.
        Map<String, String> params = new RetrofitParam().newBuilder()
                .addParam("type", "draw")
                .addParam("item_id", itemId)
                .addParam("buy_num", buyNum)
                .addParam("address_id", addressId)
                .addParam("user_coupon_id", userCouponId)
                .build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("cart/purchase", params);
        addApiCall(call);

        call.enqueue(new ApiCallBack<>(CheckoutCartBean.class, callBack));
    }

    public void getGoods(int drawId, int addressId, DataCallBack<CheckoutCartBean> callBack) {
        // Sends the same two keys as confirmGet below, but through getData on "cart/drawReceive",
        // and parses a CheckoutCartBean rather than a success flag.
        Map<String, String> params = new RetrofitParam().newBuilder()
                .addParam("draw_id", drawId)
                .addParam("address_id", addressId)
                .build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("cart/drawReceive", params);
        addApiCall(call);

        call.enqueue(new ApiCallBack<>(CheckoutCartBean.class, callBack));
    }

    public void confirmGet(int drawId, int addressId, DataCallBack<CommonSuccessBean> callBack) {
        // Sends the same draw_id and address_id as getGoods, but through postData to
        // "cart/createDrawTrade". Only a CommonSuccessBean comes back.
        Map<String, String> params = new RetrofitParam().newBuilder()
                .addParam("draw_id", drawId)
                .addParam("address_id", addressId)
                .build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("cart/createDrawTrade", params);
        addApiCall(call);

        call.enqueue(new ApiCallBack<>(CommonSuccessBean.class, callBack));
    }

    /**
     * 获取商品分享
     */
    public void getGoodsShareCode(int id, DataCallBack<ShareCodeBean> callBack) {
        // The width is passed as the string literal "150" and type is fixed to "item". The id
        // names the item to share.
        Map<String, String> params = new RetrofitParam().newBuilder()
                .addParam("type", "item")
                .addParam("id", id)
                .addParam("width", "150")
                .build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("user/share", params);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(ShareCodeBean.class, callBack));
    }


    public void getHotKeywords(DataListCallBack<String> callBack) {
        Map<String, String> params = new RetrofitParam().newBuilder()
                .build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("item/hotKeywords", params);
        addApiCall(call);

        // Each list element is parsed as a plain String instead of a bean.
        call.enqueue(new ApiListCallBack<>(String.class, callBack));
    }
}
