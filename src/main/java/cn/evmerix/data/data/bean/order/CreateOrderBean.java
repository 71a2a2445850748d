package cn.evmerix.data.data.bean.order;

/**
 * A created order to pay: sn and price go to the pay page, gift_points to the success screen.
 */
public class CreateOrderBean {
    public String sn;
    public double price;
    public double item_price;
    public double shipping_fee;
    public int gift_points;
    public long created_at;
}
