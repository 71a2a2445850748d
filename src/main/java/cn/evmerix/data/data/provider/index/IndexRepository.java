/*
 * Fetches the data shown on the home page. Each method builds a string map with RetrofitParam's
 * builder and gets a Call from the shared RetrofitApi instance through getData on a fixed path. It
 * passes that Call to addApiCall from BaseRepository, then enqueues it. Lists are parsed by
 * ApiListCallBack and the single news detail by ApiCallBack, each given the bean class and the
 * caller's callback. Every method returns before the response arrives, so results reach the caller
 * only through that callback.
 */
package cn.evmerix.data.data.provider.index;

import cn.evmerix.data.data.RetrofitParam;
import cn.evmerix.data.data.bean.goods.AnnouncementGoodsBean;
import cn.evmerix.data.data.bean.goods.GoodsBean;
import cn.evmerix.data.data.bean.index.BannerBean;
import cn.evmerix.data.data.bean.index.NewsBean;
import cn.evmerix.data.data.bean.index.SpecialGoodsBean;
import cn.evmerix.data.data.bean.shoppingCart.GoodsItemBean;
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

public class IndexRepository extends BaseRepository {
    public void getBanners(final DataListCallBack<BannerBean> dataListCallBack) {
        Map<String, String> data = new RetrofitParam().newBuilder().build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("banner/index", data);
        // Every request method in this class registers its Call with addApiCall before enqueueing
        // it.
        addApiCall(call);
        call.enqueue(new ApiListCallBack(BannerBean.class, dataListCallBack));
    }

    /**
     * Unlike the other methods here, this one returns the enqueued Call, so the caller keeps its
     * own handle to it. The request sends limit=3 and no paging parameters.
     */
    public Call getAnnouncementList(final DataListCallBack<AnnouncementGoodsBean> dataListCallBack) {
        Map<String, String> data = new RetrofitParam().newBuilder().addParam("limit", 3).build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("item/drawList", data);
        addApiCall(call);
        call.enqueue(new ApiListCallBack(AnnouncementGoodsBean.class, dataListCallBack));
        return call;
    }

    public void getSpecialList(final DataListCallBack<SpecialGoodsBean> dataListCallBack) {
        // This request sends only a fixed limit of 10, with no page number or page size.
        Map<String, String> data = new RetrofitParam().newBuilder().addParam("limit", 10).build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("item/specialList", data);
        addApiCall(call);
        call.enqueue(new ApiListCallBack(SpecialGoodsBean.class, dataListCallBack));
    }

    /**
     * Paging goes through setPageNo and setPageSize, so the builder decides the keys for nextPage
     * and pageSize.
     */
    public void getRecommendList(int nextPage,int pageSize,String order_type,String order_key, final DataListCallBack<GoodsBean> dataListCallBack) {
        // order_key goes out as "sort" and order_type as "type", so callers must pass them in that
        // order.
        Map<String, String> data =new RetrofitParam().newBuilder().addParam("sort",order_key).addParam("type",order_type).setPageNo(nextPage).setPageSize(pageSize).build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("item/index", data);
        addApiCall(call);
        call.enqueue(new ApiListCallBack(GoodsBean.class, dataListCallBack));
    }

    public void getLimitGoodsList(int nextPage,int pageSize, final DataListCallBack<GoodsItemBean> dataListCallBack) {
        // This is the same paged shape as getRecommendList but without sort or type, sent to
        // item/drawItemList and parsed into GoodsItemBean items.
        Map<String, String> data =new RetrofitParam().newBuilder().setPageNo(nextPage).setPageSize(pageSize).build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("item/drawItemList", data);
        addApiCall(call);
        call.enqueue(new ApiListCallBack(GoodsItemBean.class, dataListCallBack));
    }

    public void getNewsList(final DataListCallBack<NewsBean> dataListCallBack) {
        // Like getBanners, this request adds no parameters of its own to the builder.
        Map<String, String> data = new RetrofitParam().newBuilder().build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("article/news", data);
        addApiCall(call);
        call.enqueue(new ApiListCallBack(NewsBean.class, dataListCallBack));
    }

    public void getNewsDetail(int id,final DataCallBack<NewsBean> dataCallBack) {
        // The int id goes out under the key id, and the result uses the same NewsBean class that
        // getNewsList uses for its items.
        Map<String, String> data = new RetrofitParam().newBuilder().addParam("id",id).build();
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("article/detail", data);
        addApiCall(call);
        // The detail is a single object, so it is parsed with ApiCallBack into one NewsBean.
        call.enqueue(new ApiCallBack(NewsBean.class, dataCallBack));
    }
}
