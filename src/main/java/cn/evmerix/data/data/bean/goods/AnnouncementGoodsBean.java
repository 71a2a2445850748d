package cn.evmerix.data.data.bean.goods;

/**
 * Fields are matched to JSON keys by name, so renaming a field loses its value on parse. Keys in
 * the JSON with no field are skipped.
 */
public class AnnouncementGoodsBean {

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
     * item : {"id":36,"item_type_value":"常温类<人工挑选>","name":"via8粉红","brief":"校园卡","image":{"id":1},"price":"80.01","weight":"500g","pv":"80.01","sale_count":"43","point":1,"stock":21,"is_show":0,"created_at":1540723483,"updated_at":0}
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
    public ItemBean item;
    public TotalBean total;
    public WinnerBean winner;
    public long winner_num;

    public static class ItemBean {
        /**
         * id : 36
         * item_type_value : 常温类<人工挑选>
         * name : via8粉红
         * brief : 校园卡
         * image : {"id":1}
         * price : 80.01
         * weight : 500g
         * pv : 80.01
         * sale_count : 43
         * point : 1
         * stock : 21
         * is_show : 0
         * created_at : 1540723483
         * updated_at : 0
         */
        public int id;
        public String item_type_value;
        public String name;
        public String brief;
        public ImageBean image;
        /**
         * price and pv stay as text ("80.01"), so arithmetic needs parsing first; GoodsBean.price
         * is a double instead.
         */
        public String price;
        public String weight;
        public String pv;
        public String sale_count;
        public int point;
        public int stock;
        public int is_show;
        /**
         * Epoch seconds held in an int, e.g. 1540723483.
         */
        public int created_at;
        public int updated_at;
    }

    /**
     * use_point arrives quoted ("3") and is kept as text.
     */
    public static class TotalBean {
        /**
         * use_point : 3
         */
        public String use_point;
    }


}
