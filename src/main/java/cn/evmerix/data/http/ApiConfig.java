/*
 * Chooses the base addresses for the API, the H5 pages and the payment H5 pages. A debuggable
 * build gets the test set; any other build, or a missing ApplicationInfo, gets the release set.
 * local then optionally swaps the scheme and host. UPLOAD_IMAGE_URL is computed once when the
 * class loads, so DataInterface.context must already be set by then.
 */
package cn.evmerix.data.http;

import android.content.pm.ApplicationInfo;

import cn.evmerix.data.data.DataInterface;

public class ApiConfig {
    private static final String BASE_DOMAIN_TEST = "http://www.mall.example/index.php/api/";
    private static final String BASE_DOMAIN_TEST_PAY_H5 = "http://wap.checkout.example/";
    public static final String API_ENCODED_TOKEN = "";
    private static final String BASE_DOMAIN_TEST_H5 = "http://www.devstudio.example/app/#/";

    private static final String BASE_DOMAIN_RELEASE = "https://www.mall.example/index.php/api/";
    private static final String BASE_DOMAIN_RELEASE_PAY_H5 = "http://wap.checkout.example/";
    private static final String BASE_DOMAIN_RELEASE_H5 = "http://h5.mall.example/#/";

    /**
     * The system property zhongpin.api.base (e.g. "http://127.0.0.1:8080/") replaces the scheme
     * and host of every base URL below, so a local stand-in server answers; unset, the domains stay.
     */
    private static String local(String url) {
        String base = System.getProperty("zhongpin.api.base");
        // The pattern consumes the scheme, the host and the first slash, so the replacement must
        // end in a slash to keep the path. Because it is a replacement string, a $ or a backslash
        // in it is read as a group reference or an escape.
        return base == null ? url : url.replaceFirst("^https?://[^/]+/", base);
    }

    public static String getBaseApiUrl() {
        boolean useTest = false;
        if (DataInterface.context.getApplicationInfo() != null) {
            useTest = (DataInterface.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return local(useTest ? BASE_DOMAIN_TEST : BASE_DOMAIN_RELEASE);
    }

    public static String getBaseH5Url() {
        boolean useTest = false;
        if (DataInterface.context.getApplicationInfo() != null) {
            useTest = (DataInterface.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return local(useTest ? BASE_DOMAIN_TEST_H5 : BASE_DOMAIN_RELEASE_H5);
    }

    public static String getBasePayH5Url() {
        boolean useTest = false;
        if (DataInterface.context.getApplicationInfo() != null) {
            useTest = (DataInterface.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return local(useTest ? BASE_DOMAIN_TEST_PAY_H5 : BASE_DOMAIN_RELEASE_PAY_H5);
    }

    public static final String UPLOAD_IMAGE_URL = getBaseApiUrl() + "file/upload";
}
