package cn.evmerix.data.data.bean.order;

import java.util.List;

/**
 * Sample keys with no field, such as updated_at, are skipped on parse.
 */
public class OrderBean {


    /**
     * sn : 1222183475843715073
     * pay_sn : 1222183475843715073
     * item_price : 36
     * shipping_fee : 0
     * price : 36
     * gift_points : 20
     * is_evaluation : false
     * payment_code : 1
     * shipping_sn : 123
     * status : undelivery
     * confirmed_at : 1530786855
     * payed_at : 2018-08-01T03:20:55.000000Z
     * created_at : 1533095656
     * updated_at : 1533095656
     * trade_common : {"gift_points":"10","shipping_at":1533095656}
     * trade_items : [{"item_id":1,"name":"测试商品","type":"official","pay_price":"36","buy_num":"1","gift_points":0}]
     */
    public String sn;
    /**
     * Kept as text because the sample value has 19 digits.
     */
    public String pay_sn;
    public double item_price;
    public double shipping_fee;
    public double price;
    public int gift_points;
    public boolean is_evaluation;
    public String payment_code;
    public String shipping_sn;
    public String status;
    public long confirmed_at;
    /**
     * Text, since it may come as a date-time string as in the sample; an epoch number reads as text too.
     */
    public String payed_at;
    public long created_at;
    public TradeCommonBean trade_common;
    public List<TradeItemsBean> trade_items;


    public static class TradeCommonBean {
        /**
         * gift_points : 10
         * shipping_at : 1533095656
         */

        public String reciver_name;
        public String reciver_address;
        public String reciver_region;
        public String reciver_mobile;
        /**
         * Arrives quoted ("10") in the sample but is declared int, so it must parse as a whole
         * number.
         */
        public int gift_points;
        public long shipping_at;
    }
}
