package cn.evmerix.data.data.bean.order;

import cn.evmerix.data.data.bean.goods.PromotionDrawBean;

public class TradeItemsBean {
    /**
     * item_id : 1
     * name : 测试商品
     * type : official
     * pay_price : 36
     * buy_num : 1
     * gift_points : 0
     */
    public int item_id;
    public String name;
    public String image;
    public double pay_price;
    public int buy_num;
    public int gift_points;
    /**
     * A boxed Double stays null when absent, whereas pay_price falls back to 0.0.
     */
    public Double price;
    /**
     * "official": "正式商品",
     * "normal": "普通商品",
     * "point": "积分商品"
     */
    public String type;
    /**
     * draw_id stays 0 when the server sends none.
     */
    public PromotionDrawBean draw;
    public int draw_id;
    public long created_at;
}
