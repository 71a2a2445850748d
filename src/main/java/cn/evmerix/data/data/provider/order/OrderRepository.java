/*
 * Sends order, draw, comment and shipping requests to the server. Each method builds a string map
 * with RetrofitParam's builder, gets a Call from RetrofitApi's shared instance through getData or
 * postData on a fixed path, passes it to addApiCall from BaseRepository, then enqueues it. Single
 * results are parsed by ApiCallBack and lists by ApiListCallBack, each given the bean class and
 * the caller's callback. Several paths are shared: cart/purchase by three methods, draw/items by
 * four, and draw/winner and comment/list by two each. The class declares no fields, and every
 * method returns void and reports only through its callback.
 */
package cn.evmerix.data.data.provider.order;

import cn.evmerix.data.data.RetrofitParam;
import cn.evmerix.data.data.bean.CommonSuccessBean;
import cn.evmerix.data.data.bean.index.ShareGoodsBean;
import cn.evmerix.data.data.bean.order.CreateOrderBean;
import cn.evmerix.data.data.bean.order.IntegralOrderBean;
import cn.evmerix.data.data.bean.order.IntegralRecordBean;
import cn.evmerix.data.data.bean.order.OrderBean;
import cn.evmerix.data.data.bean.order.ShippingInfoBean;
import cn.evmerix.data.data.bean.order.WinnerSimpleBean;
import cn.evmerix.data.data.bean.shoppingCart.CheckoutCartBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.data.provider.BaseRepository;
import cn.evmerix.data.data.provider.index.CommentDetailBean;
import cn.evmerix.data.http.api.RetrofitApi;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.callBack.ApiCallBack;
import cn.evmerix.data.http.callBack.ApiListCallBack;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

public class OrderRepository extends BaseRepository {
    /**
     * 新建订单
     * @param id
     * @param num
     * @param address_id
     * @param dataCallBack
     */
    public void createOrder(int id,int num,int address_id, final DataCallBack<CreateOrderBean> dataCallBack) {
        // The request sends type=item together with item_id, buy_num and address_id.
        // createShoppingCarOrder sends the same type to the same cart/purchase path but without
        // item_id and buy_num.
        Map<String, String> data = new RetrofitParam().newBuilder().addParam("type","item")
                .addParam("item_id", id).addParam("buy_num",num).addParam("address_id",address_id).build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("cart/purchase", data);
        addApiCall(call);
        // CreateOrderBean is the result type for all three methods that post to cart/purchase.
        call.enqueue(new ApiCallBack(CreateOrderBean.class, dataCallBack));
    }

    /**
     * 创建购物车订单
     * @param address_id
     * @param dataCallBack
     */
    public void createShoppingCarOrder(int address_id, final DataCallBack<CreateOrderBean> dataCallBack) {
        // This is the same type=item request as the three-int createOrder, reduced to address_id
        // alone.
        Map<String, String> data = new RetrofitParam().newBuilder().addParam("type","item")
                .addParam("address_id",address_id).build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("cart/purchase", data);
        addApiCall(call);
        call.enqueue(new ApiCallBack(CreateOrderBean.class, dataCallBack));
    }

    /**
     * draw 类型订单
     * @param user_coupon_id
     * @param dataCallBack
     */
    public void createOrder(int user_coupon_id, final DataCallBack<CreateOrderBean> dataCallBack) {
        // The request sends type=draw with address_id fixed at 0. Overloads are chosen by argument
        // count: createOrder(5, cb) lands here, while createOrder(5, 1, 2, cb) lands on the item
        // version.
        Map<String, String> data = new RetrofitParam().newBuilder().addParam("type","draw")
                .addParam("address_id", 0).addParam("user_coupon_id",user_coupon_id).build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("cart/purchase", data);
        addApiCall(call);
        call.enqueue(new ApiCallBack(CreateOrderBean.class, dataCallBack));
    }

    /**
     * 获取订单列表
     * @param nextPage
     * @param pageSize
     * @param selectedIndex
     * @param dataListCallBack
     */
    public void getOrderList(int nextPage, int pageSize, int selectedIndex, final DataListCallBack<OrderBean> dataListCallBack) {
        // type starts null and stays null for index 0 and for any index outside 0 to 4, since the
        // switch has no default. For example, selectedIndex 7 builds the same request as 0.
        String type=null;
        switch (selectedIndex){
            case 0:
                //全部
                type=null;
                break;
            case 1:
                //待付款
                type="paying";
                break;
            case 2:
                //待发货
                type="payed";
                break;
            case 3:
                //已发货
                type="shipped";
                break;
            case 4:
                //已完成
                type="confirmed";
                break;
        }
        // The type value, possibly null, is passed straight to addParam, and the builder decides
        // what a null value produces in the map.
        Map<String, String> data = new RetrofitParam().newBuilder().addParam("type",type).setPageNo(nextPage).setPageSize(pageSize).build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("trade/orders", data);
        addApiCall(call);
        call.enqueue(new ApiListCallBack(OrderBean.class, dataListCallBack));
    }

    public void getDrawRecordList(int nextPage, int pageSize,String type, final DataListCallBack<IntegralRecordBean> dataListCallBack) {
        // Unlike getOrderList, this method passes the caller's type string through unchanged, with
        // no index-to-string mapping.
        Map<String, String> data =new RetrofitParam().newBuilder().addParam("type",type).setPageNo(nextPage).setPageSize(pageSize).build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("user/draws", data);
        addApiCall(call);
        call.enqueue(new ApiListCallBack(IntegralRecordBean.class, dataListCallBack));
    }

    public void confirmGetDraw(int id,int addressId, final DataCallBack<CommonSuccessBean> dataCallBack) {
        // The id parameter goes out under the key draw_id, alongside address_id, and is posted to
        // cart/createDrawTrade.
        Map<String, String> data = new RetrofitParam().newBuilder().addParam("draw_id",id).addParam("address_id",addressId).build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("cart/createDrawTrade", data);
        addApiCall(call);
        call.enqueue(new ApiCallBack(CommonSuccessBean.class, dataCallBack));
    }

    /**
     * 积分商城订单
     * @param type
     * @param nextPage
     * @param pageSize
     * @param dataListCallBack
     */
    public void getIntegralOrderList(String type,int nextPage, int pageSize, final DataListCallBack<IntegralOrderBean> dataListCallBack) {
        // Here the caller chooses type. getIntegralOrderIngList and getIntegralOrderIngPublicList
        // send this same draw/items request with type fixed.
        Map<String, String> data =new RetrofitParam().newBuilder().addParam("type",type).setPageNo(nextPage).setPageSize(pageSize).build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("draw/items", data);
        addApiCall(call);
        call.enqueue(new ApiListCallBack(IntegralOrderBean.class, dataListCallBack));
    }

    public void getIntegralOrderIngList( int nextPage, int pageSize, final DataListCallBack<IntegralOrderBean> dataListCallBack) {
        // This call is equivalent to getIntegralOrderList("beginning", nextPage, pageSize,
        // callback).
        Map<String, String> data =new RetrofitParam().newBuilder().addParam("type","beginning").setPageNo(nextPage).setPageSize(pageSize).build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("draw/items", data);
        addApiCall(call);
        call.enqueue(new ApiListCallBack(IntegralOrderBean.class, dataListCallBack));
    }

    public void getIntegralOrderIngPublicList( int nextPage, int pageSize, final DataListCallBack<IntegralOrderBean> dataListCallBack) {
        // This request adds show_winner=1 to the fixed type waited_and_closed.
        // getIntegralOrderList cannot produce it because it never sends show_winner.
        Map<String, String> data =new RetrofitParam().newBuilder().addParam("type","waited_and_closed")
                .addParam("show_winner",1).setPageNo(nextPage).setPageSize(pageSize).build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("draw/items", data);
        addApiCall(call);
        call.enqueue(new ApiListCallBack(IntegralOrderBean.class, dataListCallBack));
    }

    /**
     * 订单详情
     * @param sn
     * @param dataCallBack
     */
    public void getOrderDetail(String sn, final DataCallBack<OrderBean> dataCallBack) {
        // The order is fetched by its sn string and parsed as one OrderBean, the same class
        // getOrderList uses for its items.
        Map<String, String> data =new RetrofitParam().newBuilder().addParam("sn",sn).build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("trade/detail", data);
        addApiCall(call);
        call.enqueue(new ApiCallBack(OrderBean.class, dataCallBack));
    }

    /**
     * 删除订单
     * @param sn
     * @param dataCallBack
     */
    public void deleteOrder(String sn, final DataCallBack<CommonSuccessBean> dataCallBack) {
        Map<String, String> data =new RetrofitParam().newBuilder().addParam("sn",sn).build();
        // deleteOrder, cancelOrder and confirmOrder each post the same sn-only map and differ only
        // in the path.
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("trade/delete", data);
        addApiCall(call);
        call.enqueue(new ApiCallBack(CommonSuccessBean.class, dataCallBack));
    }
    /**
     * 取消订单
     * @param sn
     * @param dataCallBack
     */
    public void cancelOrder(String sn, final DataCallBack<CommonSuccessBean> dataCallBack) {
        Map<String, String> data =new RetrofitParam().newBuilder().addParam("sn",sn).build();
        // The result is a CommonSuccessBean, the same type as delete and confirm.
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("trade/cancel", data);
        addApiCall(call);
        call.enqueue(new ApiCallBack(CommonSuccessBean.class, dataCallBack));
    }

    /**
     * 获得指定用户获奖信息
     * @param type
     * @param user_id
     * @param nextPage
     * @param pageSize
     * @param dataListCallBack
     */
    public void getWinnerDetailRecordList(String type,int user_id,int nextPage, int pageSize, final DataListCallBack<IntegralOrderBean> dataListCallBack) {
        // This is the same "draw/items" request as the integral lists, narrowed to one user_id and
        // with show_winner=1.
        Map<String, String> data =new RetrofitParam().newBuilder().addParam("type",type).addParam("user_id",user_id)
                .addParam("show_winner",1).setPageNo(nextPage).setPageSize(pageSize).build();
        // Results use IntegralOrderBean, the same class as the other three draw/items listings, so
        // one adapter type can show all four.
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("draw/items", data);
        addApiCall(call);
        call.enqueue(new ApiListCallBack(IntegralOrderBean.class, dataListCallBack));
    }

    /**
     * 中奖详情
     * @param draw_id
     * @param dataCallBack
     */
    public void getWinnerSimpleInfo( int draw_id, final DataCallBack<WinnerSimpleBean> dataCallBack) {
        Map<String, String> data =new RetrofitParam().newBuilder().addParam("draw_id",draw_id).build();
        // draw/winner is queried here by draw_id. getWinnerSimpleInfoByUid queries the same path
        // by user_id, and both parse into WinnerSimpleBean.
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("draw/winner", data);
        addApiCall(call);
        call.enqueue( new ApiCallBack(WinnerSimpleBean.class, dataCallBack));
    }

    /**
     * 中奖详情
     * @param uid
     * @param dataCallBack
     */
    public void getWinnerSimpleInfoByUid( int uid, final DataCallBack<WinnerSimpleBean> dataCallBack) {
        // The uid parameter goes out under the key user_id, not uid.
        Map<String, String> data =new RetrofitParam().newBuilder().addParam("user_id",uid).build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("draw/winner", data);
        addApiCall(call);
        call.enqueue(new ApiCallBack(WinnerSimpleBean.class, dataCallBack));
    }

    /**
     *确认收货
     * @param sn
     * @param dataCallBack
     */
    public void confirmOrder(String sn, final DataCallBack<CommonSuccessBean> dataCallBack) {
        Map<String, String> data = new RetrofitParam().newBuilder().addParam("sn",sn).build();
        // The same sn-only map as deleteOrder and cancelOrder, posted to trade/confirm.
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("trade/confirm", data);
        addApiCall(call);
        call.enqueue(new ApiCallBack(CommonSuccessBean.class, dataCallBack));
    }

    /**
     * 再买一次
     * @param sn
     * @param data2
     * @param dataCallBack
     */
    public void getReBuyConfirm(String sn, String data2, final DataCallBack<CheckoutCartBean> dataCallBack) {
        // Only sn is placed in the map, which is sent to cart/tradeCheckout and parsed as one
        // CheckoutCartBean.
        Map<String, String> data =new RetrofitParam().newBuilder().addParam("sn",sn).build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("cart/tradeCheckout", data);
        addApiCall(call);
        call.enqueue(new ApiCallBack(CheckoutCartBean.class, dataCallBack));
    }

    /**
     * shareGoods
     * @param sn
     * @param goodId
     * @param content
     * @param files
     * @param dataCallBack
     */
    public void sendSharePrize(String sn, int goodId, String content, ArrayList<String> files, final DataCallBack<CommonSuccessBean> dataCallBack) {
        // The builder is kept in a local variable, not chained, because the number of image keys
        // depends on files.
        RetrofitParam.Builder params = new RetrofitParam().newBuilder();
        params.addParam("sn", sn);
        params.addParam("item_id", goodId);
        params.addParam("content", content);
        // Each path gets the key images[i] with its zero-based index: two files give images[0] and
        // images[1], and an empty list adds no image keys. files must not be null, since size() is
        // called on it.
        for (int i = 0; i < files.size(); i++) {
            params.addParam(String.format("images[%s]", i), files.get(i));
        }
        // build() runs only after the loop, so the posted map holds sn, item_id, content and every
        // image key.
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("trade/evaluate", params.build());
        addApiCall(call);
        call.enqueue(new ApiCallBack(CommonSuccessBean.class, dataCallBack));
    }

    /**
     * 获取评论详细
     * @param sn
     * @param itemId
     * @param dataCallBack
     */
    public void commentDetail(String sn, int itemId, final DataCallBack<CommentDetailBean> dataCallBack) {
        // This overload calls "trade/item", while commentDetail(int, ...) calls "comment/detail".
        Map<String, String> data =new RetrofitParam().newBuilder().addParam("sn",sn).addParam("item_id",itemId).build();
        // The result is parsed into CommentDetailBean, while the comment_id overload parses into
        // ShareGoodsBean.
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("trade/item", data);
        addApiCall(call);
        call.enqueue( new ApiCallBack(CommentDetailBean.class, dataCallBack));
    }

    /**
     * 全部晒单
     * @param nextPage
     * @param pageSize
     * @param dataListCallBack
     */
    public void allShareList( int nextPage, int pageSize, final DataListCallBack<ShareGoodsBean> dataListCallBack) {
        // goodShareList builds the same "comment/list" request with an added item_id.
        Map<String, String> data =new RetrofitParam().newBuilder().setPageNo(nextPage).setPageSize(pageSize).build();
        // Only page number and page size are set, so the request covers comment/list without an
        // item filter.
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("comment/list", data);
        addApiCall(call);
        call.enqueue(new ApiListCallBack(ShareGoodsBean.class, dataListCallBack));
    }

    /**
     * 指定商品评论
     * @param id
     * @param nextPage
     * @param pageSize
     * @param dataListCallBack
     */
    public void goodShareList(int id, int nextPage, int pageSize, final DataListCallBack<ShareGoodsBean> dataListCallBack) {
        // This is the allShareList request plus item_id taken from id, sent to the same
        // comment/list path.
        Map<String, String> data =new RetrofitParam().newBuilder().addParam("item_id",id).setPageNo(nextPage).setPageSize(pageSize).build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("comment/list", data);
        addApiCall(call);
        call.enqueue(new ApiListCallBack(ShareGoodsBean.class, dataListCallBack));
    }

    /**
     * 获取单个评论详细
     * @param comment_id
     * @param dataCallBack
     */
    public void commentDetail(int comment_id, final DataCallBack<ShareGoodsBean> dataCallBack) {
        // This method shares its name with commentDetail(String, int, ...), and the argument types
        // choose between them: a single int comment_id picks this one.
        Map<String, String> data =new RetrofitParam().newBuilder().addParam("comment_id",comment_id).build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("comment/detail", data);
        addApiCall(call);
        call.enqueue(new ApiCallBack(ShareGoodsBean.class, dataCallBack));
    }

    /**
     * Unlike the other sn lookups in this class, which parse a single object through ApiCallBack,
     * shipping info is parsed as a list through ApiListCallBack.
     */
    public void orderShippingInfo(String sn, final DataListCallBack<ShippingInfoBean> dataListCallBack) {
        Map<String, String> data =new RetrofitParam().newBuilder().addParam("sn",sn).build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("trade/shippingInfo", data);
        addApiCall(call);
        call.enqueue(new ApiListCallBack(ShippingInfoBean.class, dataListCallBack));
    }
}
