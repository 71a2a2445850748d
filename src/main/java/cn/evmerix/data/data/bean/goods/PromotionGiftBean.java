package cn.evmerix.data.data.bean.goods;

/**
 * Points given with a purchase.
 */
public class PromotionGiftBean {
    public int point;
    public String name;

    public int getPoint() {
        return point;
    }
}
