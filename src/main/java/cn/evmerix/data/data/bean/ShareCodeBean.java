package cn.evmerix.data.data.bean;

/**
 * qrcode is an image URL, url the share link, image the share thumbnail URL.
 */
public class ShareCodeBean {
    public String qrcode;
    public String url;
    public String name;
    public String brief;
    public String image;
    public NormalBean normal;

    public static class NormalBean {
        /**
         * Commission percentage, shown as "%s%".
         */
        public String level_rate;
    }
}
