/*
 * Builds the one shared Retrofit instance that every API interface is created from. It is backed
 * by an OkHttp client with 20-second connect, read and write timeouts. Each request first passes
 * through an interceptor that adds the userAgent and api-token headers, and appends the login
 * token as a query parameter when AccountRepository.isLogin() is true. It then passes through a
 * logging interceptor. DataInterface.context must be set before the first call, because both the
 * base URL and the logging level are read from its debuggable flag.
 */
package cn.evmerix.data.http;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import cn.evmerix.data.data.DataInterface;
import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.data.http.secret.ApiToken;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiBuild {
    public static Retrofit retrofit;
    /**
     * 提供外面调用的API创建，所有的API通过这个接口获取，方便使用
     */
    public static <S> S createApi(Class<S> service) {
        // Each call goes through getRetrofit, so every service shares the same base URL, converter
        // and client.
        return getRetrofit().create(service);
    }

    public static Retrofit getRetrofit() {
        // Built lazily on first use, so the base URL is fixed at that moment; a later change to
        // the debug flag or to the base-URL property has no effect.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiConfig.getBaseApiUrl())
                    // callbacks on the main thread, as on a device
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    // 添加Gson转换器
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getClient())
                    .build();
        }
        return retrofit;
    }

    public static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client != null) {
            return client;
        }
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // The token in the URL, the api-token header and the bodies are logged in a debug build only.
        boolean debug = (DataInterface.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        logging.setLevel(debug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        return new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Starts from the outgoing URL, so the token is added alongside any query
                        // parameters the call already carries.
                        HttpUrl.Builder builder = chain.request().url().newBuilder();
                        if (AccountRepository.isLogin()) {
                            builder.addQueryParameter("token", AccountRepository.getToken());
                        }
                        Request.Builder requestBuilder = chain.request().newBuilder();
                        requestBuilder.addHeader("userAgent", "Android");
                        requestBuilder.addHeader("api-token", ApiToken.getApiToken());
                        requestBuilder.url(builder.build());
                        return chain.proceed(requestBuilder.build());
                    }
                })
                .addInterceptor(logging)
                .build();
    }
}
