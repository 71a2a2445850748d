/*
 * Gathers shared keys and codes. The nested SP class holds key strings for stored user token,
 * login, lock, profile and consent values. The outer class holds intent-style keys, goods type
 * codes and a request code.
 */
package cn.evmerix.data;

public class Constants {
    public static class SP {
        public static String USER_TOKEN_TYPE = "userTokenType";
        public static String USER_TOKEN = "userToken";
        public static String USER_REFRESH_TOKEN = "userRefreshToken";
        public static String USER_PASSWORD = "userPassword";
        public static String USER_PHONE = "userPHone";
        public static String USER_LOCK = "userLock";
        public static String USER_UNLOCK_ERROR_COUNT = "user_unlock_error_count";

        public static String USER_DATA = "userData";

        public static String USER_INDIVIDUAL = "userIndividual";

        public static final String AGREE_AGREEMENT = "AGREE_AGREE_AGREEMENT";
        public static final String REQUEST_PERMISSION = "REQUEST_PERMISSION";
    }

    public static final String EXTRAS_BEAN = "EXTRAS_BEAN";
    public static String GOODS_TYPE = "goods_type";
    /**
     * This field is not final, so any code can change the shared value at runtime; it starts at 0.
     */
    public static int isShowAll = 0;
    public final static int SCORE_GOODS = 1;
    public final static int GOODS = 2;
    /**
     * Unlike the SP strings, this field and the two above it are final and cannot be reassigned.
     */
    public final static int ADDRESS_CODE = 118;
    public final static String ADDRESS_VALUE = "value";
    public static final String REQUEST_TYPE = "REQUEST_TYPE";
}
