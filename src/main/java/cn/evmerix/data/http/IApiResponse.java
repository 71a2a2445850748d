/*
 * Code, message and success check shared by reply envelopes, whatever their payload type.
 */
package cn.evmerix.data.http;

public interface IApiResponse {
    boolean isSuccess();

    int getCode();

    void setCode(int code);

    String getInfo();

    void setInfo(String info);
}
