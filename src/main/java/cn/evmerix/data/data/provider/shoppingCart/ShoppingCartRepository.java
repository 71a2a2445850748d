/*
 * Wraps the backend's shopping-cart endpoints: add, update, delete, list, count and checkout.
 * There are two cart kinds, told apart by the type parameter, "item" or "draw". Every method
 * builds its parameters with RetrofitParam, registers the call through addApiCall and enqueues it,
 * so results arrive asynchronously on the callback.
 */
package cn.evmerix.data.data.provider.shoppingCart;

import cn.evmerix.data.data.RetrofitParam;
import cn.evmerix.data.data.bean.CommonSuccessBean;
import cn.evmerix.data.data.bean.shoppingCart.CheckoutCartBean;
import cn.evmerix.data.data.bean.shoppingCart.GoodsItemBean;
import cn.evmerix.data.data.bean.shoppingCart.TotalNumberBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.data.provider.BaseRepository;
import cn.evmerix.data.http.api.RetrofitApi;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.callBack.ApiCallBack;
import cn.evmerix.data.http.callBack.ApiListCallBack;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class ShoppingCartRepository extends BaseRepository {

    /**
     * Adds itemId to the regular cart by POSTing cart/add with type=item. Integer arguments go
     * through addParam before the builder yields the String map.
     */
    public void addShoppingCart(int itemId, int count, final DataCallBack<CommonSuccessBean> callBack) {
        Map<String, String> map = new RetrofitParam().newBuilder()
                .addParam("item_id", itemId)
                .addParam("buy_num", count)
                .addParam("type", "item")
                .build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("cart/add", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(CommonSuccessBean.class, callBack));
    }

    /**
     * Differs from addShoppingCart only in type=draw, which puts the item in the draw cart instead
     * of the regular one.
     */
    public void addShoppingCartScore(int itemId, int count, final DataCallBack<CommonSuccessBean> callBack) {
        Map<String, String> map = new RetrofitParam().newBuilder()
                .addParam("item_id", itemId)
                .addParam("buy_num", count)
                .addParam("type", "draw")
                .build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("cart/add", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(CommonSuccessBean.class, callBack));
    }

    /**
     * The boolean is sent as 1 or 0, because the parameter map carries only strings. For example,
     * selected=true with buy_num=3 posts id, buy_num=3 and selected=1.
     */
    public void updateShoppingGoodsNumber(int cartId, int buy_num, boolean selected, final DataCallBack<CommonSuccessBean> callBack) {
        Map<String, String> map = new RetrofitParam().newBuilder()
                .addParam("id", cartId)
                .addParam("buy_num", buy_num)
                .addParam("selected", selected ? 1 : 0)
                .build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("cart/update", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(CommonSuccessBean.class, callBack));
    }

    /**
     * Flattens the list into indexed form keys in a single cart/updateMore request. Two items post
     * carts[0][id], carts[0][selected], carts[1][id] and carts[1][selected]. An empty list still
     * posts, with no cart parameters.
     */
    public void updateShoppingGoodsStatus(List<GoodsItemBean> cartItems, final DataCallBack<CommonSuccessBean> callBack) {
        RetrofitParam.Builder builder = new RetrofitParam().newBuilder();
        // The loop index, not cart_id, supplies the bracket number, so keys stay 0-based and
        // contiguous in list order.
        for (int i = 0; i < cartItems.size(); i++) {
            builder.addParam(String.format("carts[%s][id]", i), cartItems.get(i).cart_id);
            builder.addParam(String.format("carts[%s][selected]", i), cartItems.get(i).isSelect ? 1 : 0);
        }
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("cart/updateMore", builder.build());
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(CommonSuccessBean.class, callBack));
    }

    public void deleteShoppingCart(int cartId, final DataCallBack<CommonSuccessBean> callBack) {
        Map<String, String> map = new RetrofitParam().newBuilder()
                .addParam("id", cartId)
                .build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("cart/delete", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(CommonSuccessBean.class, callBack));
    }

    /**
     * Posts the ids as id[0], id[1] and so on, in list order, to cart/deleteMore. Null Integer
     * elements are passed to addParam unchanged.
     */
    public void deleteGoodsList(List<Integer> cartIds, final DataCallBack<CommonSuccessBean> callBack) {
        RetrofitParam.Builder builder = new RetrofitParam().newBuilder();
        for (int i = 0; i < cartIds.size(); i++) {
            builder.addParam(String.format("id[%s]", i), cartIds.get(i));
        }
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("cart/deleteMore", builder.build());
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(CommonSuccessBean.class, callBack));
    }

    /**
     * Lists the regular cart through GET cart/index with type=item.
     */
    public void getShoppingCartList(final DataListCallBack<GoodsItemBean> callBack) {
        Map<String, String> map = new RetrofitParam().newBuilder()
                .addParam("type", "item")
                .build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("cart/index", map);
        addApiCall(call);
        call.enqueue(new ApiListCallBack<>(GoodsItemBean.class, callBack));
    }

    /**
     * Same endpoint as getShoppingCartList, but type=draw returns the draw cart.
     */
    public void getDrawShoppingCartList(final DataListCallBack<GoodsItemBean> callBack) {
        Map<String, String> map = new RetrofitParam().newBuilder()
                .addParam("type", "draw")
                .build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("cart/index", map);
        addApiCall(call);
        call.enqueue(new ApiListCallBack<>(GoodsItemBean.class, callBack));
    }

    /**
     * Sends no parameters. The builder still runs so the call gets an empty map.
     */
    public void shoppingCarTotalNumber(final DataCallBack<TotalNumberBean> callBack) {
        Map<String, String> map = new RetrofitParam().newBuilder().build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("cart/total", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(TotalNumberBean.class, callBack));
    }

    /**
     * Checks out the draw cart with address_id fixed at 0. No address is chosen for this kind.
     */
    public void checkoutDrawCartOrder(final DataCallBack<CheckoutCartBean> callBack) {
        Map<String, String> map = new RetrofitParam().newBuilder()
                .addParam("type", "draw")
                .addParam("address_id", 0)
                .build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("cart/checkout", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(CheckoutCartBean.class, callBack));
    }

    /**
     * Checks out the regular cart with the caller's address id, using the same cart/checkout
     * endpoint as the draw variant.
     */
    public void checkoutCartOrder(int id, final DataCallBack<CheckoutCartBean> callBack) {
        Map<String, String> map = new RetrofitParam().newBuilder()
                .addParam("type", "item")
                .addParam("address_id", id)
                .build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("cart/checkout", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(CheckoutCartBean.class, callBack));
    }
}
