/*
 * A goods entry with name, image, price and the gift its purchase brings.
 */
package cn.evmerix.data.data.bean.goods;

public class IntegralGoodsBean {
    public int id;
    public String name;
    public ImageBean image;
    public double price;
    public PromotionGiftBean promotion_gift;
}
