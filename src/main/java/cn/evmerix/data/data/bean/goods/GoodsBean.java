package cn.evmerix.data.data.bean.goods;

import java.util.List;

/**
 * promotion_gift and promotion_draw are null in the sample and stay null when the server sends
 * none.
 */
public class GoodsBean {


    /**
     * id : 36
     * item_type_value : 常温类<人工挑选>
     * item_type : {"id":134,"value":"201800202","name":"常温类<人工挑选>","parent_id":101,"level":1,"sort":50,"path":"0,1,101,134","created_at":1533718509,"updated_at":0}
     * name : yue2016新A3
     * brief : 校园卡
     * image : {"id":1}
     * price : 30
     * weight : 500g
     * freeze : 0
     * pv : 30
     * sale_count : 4
     * point : 1
     * stock : 20
     * is_show : 1
     * created_at : 1540862510
     * updated_at : 0
     * images : [{"id":1},{"id":1}]
     * promotion_gift : null
     * promotion_draw : null
     */

    public int id;
    public String item_type_value;
    public ItemTypeBean item_type;
    public String name;
    public String brief;
    public ImageBean image;
    public String weight;
    public int freeze;
    /**
     * price is numeric here (sample 30), while pv and sale_count stay as text.
     */
    public double price;
    public String pv;
    public String sale_count;
    public int point;
    public int stock;
    public int is_show;
    public int created_at;
    public int updated_at;
    public PromotionGiftBean promotion_gift;
    public PromotionDrawBean promotion_draw;
    public List<ImageBean> images;


}
