package cn.evmerix.data.http.secret;

import cn.evmerix.data.http.ApiConfig;

/**
 * Value of the api-token header sent with every request.
 */
public class ApiToken {
    public static String getApiToken() {
        return ApiConfig.API_ENCODED_TOKEN;
    }
}
