package cn.evmerix.libOss.oss;

/**
 * The upload reply: {"code": 0, "msg": "...", "data": {"id": "...", "url": "..."}}, success when code is 0.
 */
public class OssUploadBean {
    public int code;
    public String msg;
    public ImageBean data;

    public static class ImageBean {
        public String id;
        public String url;
    }
}
