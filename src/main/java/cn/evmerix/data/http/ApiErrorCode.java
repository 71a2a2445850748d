/*
 * Holds the status codes the callbacks compare against: the app's own negative codes for local and
 * network errors, and HTTP statuses such as 401.
 */
package cn.evmerix.data.http;

/**
 * 错误码定义
 */
public class ApiErrorCode {

    public static final int CODE_SUCCESS = 0;
    public static final int ERROR_TOKEN_OVERDUE = -4;
    public static final int ERROR_APP = -10080;

    public static final int ERROR_NET_CONNET = -10090;

    public static final int ERROR_UNAUTHOTIZED = 401;
    public static final int ERROR_REQUEST_ENTITY_TOO_LARGE = 413;
    public static final int ERROR_LOCKED = 423;
    public static final int UNPROCESSABLE_ENTITY = 422;
}
