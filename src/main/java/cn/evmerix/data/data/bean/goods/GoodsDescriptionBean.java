package cn.evmerix.data.data.bean.goods;

public class GoodsDescriptionBean {
    /**
     * The detail page as HTML.
     */
    public String mobile;
}
