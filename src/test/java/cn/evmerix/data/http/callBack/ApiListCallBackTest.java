/*
 * Feeds hand-written JSON envelopes straight into ApiListCallBack.onResponse, with no network
 * call, and records the callbacks in order. It checks that a code-0 list envelope yields its items
 * with a more-pages flag, and that a missing paging field means no more pages. It also checks that
 * a non-zero code reaches onError with the server's msg and that onComplete follows each outcome.
 */
package cn.evmerix.data.http.callBack;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.evmerix.data.data.bean.goods.GoodsBean;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiListCallBackTest {
    private final List<String> events = new ArrayList<>();

    private void reply(String json) {
        // The anonymous TypeToken subclass keeps the generic type, so Gson parses data as a
        // JsonObject.
        ApiResponseBean<JsonObject> body = new Gson().fromJson(json, new TypeToken<ApiResponseBean<JsonObject>>() {
        }.getType());
        new ApiListCallBack<>(GoodsBean.class, new DataListCallBack<GoodsBean>() {
            @Override
            public void onSuccess(List<GoodsBean> data, boolean hasMore) {
                events.add(data.get(0).name + " more=" + hasMore);
            }

            @Override
            public void onError(ApiErrorBean error) {
                events.add("error " + error.getInfo());
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }
        }).onResponse(null, Response.success(body));
    }

    @Test
    public void readsTheListEnvelopeAndTheServerMessage() {
        // With current_page 1 below last_page 2 the flag is more=true; the second reply has no
        // paging fields and gives more=false.
        reply("{\"code\":0,\"msg\":\"ok\",\"data\":{\"data\":[{\"id\":1,\"name\":\"tea\"}],\"current_page\":1,\"last_page\":2}}");
        reply("{\"code\":0,\"data\":{\"data\":[{\"id\":2,\"name\":\"cup\"}]}}");
        reply("{\"code\":1,\"msg\":\"out of stock\"}");

        assertEquals("[tea more=true, complete, cup more=false, complete, error out of stock, complete]", events.toString());
    }
}
