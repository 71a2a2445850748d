/*
 * Holds counts, gift points and fee amounts as private fields, each with one getter and setter. It
 * has no validation or derived values.
 */
package cn.evmerix.data.data.bean.goods;

public class TotalGoodsInfoBean {

    /**
     * buy_num : 2
     * buy_count : 2
     * gift_point : 0
     * item_price : 49.98
     * item_fee : 49.98
     * draw_fee : 0
     */

    private int buy_count;

    /**
     * gift_point, draw_fee and shipping_fee are int and so hold whole numbers only. item_price and
     * item_fee are double, which keeps decimals such as 49.98.
     */
    private int gift_point;
    private double item_price;
    private double item_fee;

    public int getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(int buy_num) {
        this.buy_num = buy_num;
    }

    /**
     * shipping_fee has no key in the sample above and stays 0 when the data omits it.
     */
    private int draw_fee;
    private int shipping_fee;
    /**
     * Declared after its accessors; field order has no effect on them.
     */
    private int buy_num;

    public int getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(int shipping_fee) {
        this.shipping_fee = shipping_fee;
    }


    public int getBuy_count() {
        return buy_count;
    }

    public void setBuy_count(int buy_count) {
        this.buy_count = buy_count;
    }

    public int getGift_point() {
        return gift_point;
    }

    public void setGift_point(int gift_point) {
        this.gift_point = gift_point;
    }

    public double getItem_price() {
        return item_price;
    }

    public void setItem_price(double item_price) {
        this.item_price = item_price;
    }

    public double getItem_fee() {
        return item_fee;
    }

    public void setItem_fee(double item_fee) {
        this.item_fee = item_fee;
    }

    public int getDraw_fee() {
        return draw_fee;
    }

    public void setDraw_fee(int draw_fee) {
        this.draw_fee = draw_fee;
    }
}
