/*
 * Maps one entry in a draw from JSON by matching field names to keys, with one field renamed
 * through a Gson annotation. The top level keeps the entry's facts, such as points used, the
 * winner flag, ranking and lucky number. trade_item carries the bought item, its trade and
 * optional comments, and draw carries the draw with its item and winner. JSON keys without a
 * matching field, such as draw_id in the sample, are skipped, and fields without a key keep Java
 * defaults.
 */
package cn.evmerix.data.data.bean.order;

import cn.evmerix.data.data.bean.CommentBean;
import cn.evmerix.data.data.bean.goods.WinnerBean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class IntegralOrderBean {


    /**
     * user_id : 1
     * draw_id : 1
     * created_at : 2018-10-24 17:03:25
     * ip : 127.0.0.1
     * use_point : 1
     * is_winner : 1
     * ranking : 0
     * lucky_num : 2
     * trade_item : {"trade":[{"sn":"1211189465661211905","pay_sn":1,"item_price":"49.98","shipping_fee":"0","price":"49.98","gift_points":0,"is_evaluation":false,"payment_code":null,"shipping_sn":null,"status":"undelivery","confirmed_at":null,"payed_at":null,"created_at":1540351325,"updated_at":1540351325,"trade_common":{"reciver_address":"com","reciver_region":"Union Islands","shipping_at":1540351325}}],"pay_price":"49.98","buy_num":1,"gift_points":0,"item_id":36,"name":"via8粉红","price":"49.98","draw_id":38,"is_evaluation":false}
     * draw : {"id":38,"name":"jkjk","brief":"kjkj","point":1,"max_limit":1,"need_count":1,"count_type":"auto","index":1,"status":"pedding","user_id":0,"winner_num":1,"waiting_at":0,"waited_at":0,"waited_second":0,"updated_at":1540951582,"users_count":1,"item":{"id":36,"item_type_value":"常温类<人工挑选>","name":"via8粉红","brief":"校园卡","image":{"id":1},"price":"80.01","weight":"500g","pv":"80.01","sale_count":"43","point":1,"stock":21,"is_show":0,"is_special":0,"created_at":1540723483,"updated_at":0,"images":[{"id":1},{"id":1}]},"winner":{"status":"payed","user":{"id":1,"gender":"female"}},"total":{"use_point":3}}
     * users_count : 10
     */
    public int user_id;
    /**
     * Text, because the sample gives a formatted date-time string, unlike the numeric time fields
     * in the nested classes.
     */
    public String created_at;
    public String ip;
    public int use_point;
    /**
     * A 0/1 flag held as int, as in the sample value 1, not as boolean.
     */
    public int is_winner;
    public int ranking;
    public int lucky_num;
    public TradeItemBean trade_item;
    public int users_count;
    /**
     * Resolves to the nested DrawBean below, not the index-package DrawBean, since no import names
     * that one.
     */
    public DrawBean draw;

    public static class TradeItemBean {
        /**
         * trade : [{"sn":"1211189465661211905","pay_sn":1,"item_price":"49.98","shipping_fee":"0","price":"49.98","gift_points":0,"is_evaluation":false,"payment_code":null,"shipping_sn":null,"status":"undelivery","confirmed_at":null,"payed_at":null,"created_at":1540351325,"updated_at":1540351325,"trade_common":{"reciver_address":"com","reciver_region":"Union Islands","shipping_at":1540351325}}]
         * pay_price : 49.98
         * buy_num : 1
         * gift_points : 0
         * item_id : 36
         * name : via8粉红
         * price : 49.98
         * draw_id : 38
         * is_evaluation : false
         */
        public String pay_price;
        public int buy_num;
        public int gift_points;
        public int item_id;
        public String name;
        public String price;
        /**
         * Plain text here, whereas the item inside draw holds image as an object with id and url.
         */
        public String image;
        public int draw_id;
        public boolean is_evaluation;
        /**
         * Absent from the sample, so it stays null rather than empty when the response omits it.
         */
        public ArrayList<CommentBean> comments;
        public TradeBean trade;

        public static class TradeBean {
            /**
             * sn : 1211189465661211905
             * pay_sn : 1
             * item_price : 49.98
             * shipping_fee : 0
             * price : 49.98
             * gift_points : 0
             * is_evaluation : false
             * payment_code : null
             * shipping_sn : null
             * status : undelivery
             * confirmed_at : null
             * payed_at : null
             * created_at : 1540351325
             * updated_at : 1540351325
             * trade_common : {"reciver_address":"com","reciver_region":"Union Islands","shipping_at":1540351325}
             */
            public String sn;
            public int pay_sn;
            public String item_price;
            public String shipping_fee;
            public String price;
            public int gift_points;
            public boolean is_evaluation;
            /**
             * Typed Object because the sample shows null here. When a value is present, Gson fills
             * it with whatever JSON type arrives (String, Double, map or list), so check the
             * runtime type before use.
             */
            public Object payment_code;
            public Object shipping_sn;
            public String status;
            public Object confirmed_at;
            public Object payed_at;
            /**
             * Binds the JSON key created_at. The Java name can change freely as long as this
             * annotation keeps the key.
             */
            @SerializedName("created_at")
            public int created_atX;
            public int updated_at;
            public TradeCommonBean trade_common;

            /**
             * reciver_name and reciver_mobile are not in the sample and stay null when missing.
             * Every field name must match its JSON key spelling exactly to be filled.
             */
            public static class TradeCommonBean {
                /**
                 * reciver_address : com
                 * reciver_region : Union Islands
                 * shipping_at : 1540351325
                 */
                public String reciver_name;
                public String reciver_address;
                public String reciver_region;
                public String reciver_mobile;
                public long shipping_at;
            }
        }
    }

    /**
     * Separate from the index-package DrawBean, with public fields and mixed time types: waited_at
     * and updated_at are long, while waiting_at and waited_second are int. It also holds the item
     * and winner objects.
     */
    public static class DrawBean {
        /**
         * id : 38
         * name : jkjk
         * brief : kjkj
         * point : 1
         * max_limit : 1
         * need_count : 1
         * count_type : auto
         * index : 1
         * status : pedding
         * user_id : 0
         * winner_num : 1
         * waiting_at : 0
         * waited_at : 0
         * waited_second : 0
         * updated_at : 1540951582
         * users_count : 1
         * item : {"id":36,"item_type_value":"常温类<人工挑选>","name":"via8粉红","brief":"校园卡","image":{"id":1},"price":"80.01","weight":"500g","pv":"80.01","sale_count":"43","point":1,"stock":21,"is_show":0,"is_special":0,"created_at":1540723483,"updated_at":0,"images":[{"id":1},{"id":1}]}
         * winner : {"status":"payed","user":{"id":1,"gender":"female"}}
         * total : {"use_point":3}
         */
        public int id;
        public String name;
        public String brief;
        public int point;
        public int max_limit;
        public int need_count;
        public String count_type;
        public int index;
        public String status;
        public int user_id;
        public int winner_num;
        public int waiting_at;
        public long waited_at;
        public int waited_second;
        public long updated_at;
        public int users_count;
        public ItemBean item;
        /**
         * WinnerBean comes from the goods package through the import.
         */
        public WinnerBean winner;

        /**
         * Inside this class, ImageBean means the nested class below, not the goods-package one,
         * for both image and images.
         */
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
             * is_special : 0
             * created_at : 1540723483
             * updated_at : 0
             * images : [{"id":1},{"id":1}]
             */
            public int id;
            public String item_type_value;
            public String name;
            public String brief;
            public ImageBean image;
            /**
             * double even though the sample sends "80.01" as a quoted string; Gson parses numeric
             * strings into double, giving 80.01.
             */
            public double price;
            public String weight;
            public String pv;
            public String sale_count;
            public int point;
            public int stock;
            public int is_show;
            public int is_special;
            public long created_at;
            public long updated_at;
            public List<ImageBean> images;

            public static class ImageBean {
                /**
                 * id : 1
                 */
                public int id;
                /**
                 * Not in the sample, which carries only id, so url stays null unless it is sent.
                 */
                public String url;
            }
        }


    }

}
