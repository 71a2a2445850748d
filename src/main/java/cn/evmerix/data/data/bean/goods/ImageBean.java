/*
 * An image from the server: its id and the URL to load.
 */
package cn.evmerix.data.data.bean.goods;

public class ImageBean {
    public int id;
    public String url;
}
