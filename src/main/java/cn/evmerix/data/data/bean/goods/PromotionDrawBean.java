package cn.evmerix.data.data.bean.goods;

/**
 * Has the same draw fields as AnnouncementGoodsBean, plus updated_at and joined_count, but no
 * item. Used as GoodsBean.promotion_draw and TradeItemsBean.draw.
 */
public class PromotionDrawBean {

    /**
     * id : 38
     * name : jkjk
     * brief : kjkj
     * point : 1
     * users_count : 1
     * max_limit : 1
     * need_count : 1
     * count_type : auto
     * index : 1
     * winner_num : 1
     * status : pedding
     * waiting_at : 1
     * waited_at : 1
     * waited_second : 1
     * updated_at : 1540948536
     * joined_count : 1
     * total : {"use_point":"3"}
     * winner : {"status":"payed","user":{"id":"69","gender":"secrecy"}}
     */

    public int id;
    public String name;
    public String brief;
    public int point;
    public int users_count;
    public int max_limit;
    public int need_count;
    public String count_type;
    public int index;
    public String status;
    public long waiting_at;
    public long waited_at;
    public long waited_second;
    public long updated_at;
    public int joined_count;
    public TotalBean total;
    public WinnerBean winner;


}
