/*
 * Exposes a lazily created Retrofit service with one generic form POST and one GET. Each takes the
 * endpoint path relative to the base URL and returns the raw JSON object wrapped in
 * ApiResponseBean.
 */
package cn.evmerix.data.http.api;

import cn.evmerix.data.http.ApiBuild;
import cn.evmerix.data.http.apiBean.ApiResponseBean;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public class RetrofitApi {

    public static Service instance = null;

    public static Service getInstance() {
        if (instance == null) {
            instance = ApiBuild.createApi(Service.class);
        }
        return instance;
    }

    public interface Service {
        /**
         * The path is marked encoded, so an endpoint containing slashes reaches the URL unescaped.
         */
        @FormUrlEncoded
        @POST("{path}")
        Call<ApiResponseBean<JsonObject>> postData(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> postParams);

        @GET("{path}")
        Call<ApiResponseBean<JsonObject>> getData(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> queryParams);
    }
}
