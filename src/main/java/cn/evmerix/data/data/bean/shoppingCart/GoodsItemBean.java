/*
 * Holds one item as a set of public fields. Item details such as price, stock, weight, images and
 * promotions sit beside three extra fields used by the cart. It is filled from responses as rows
 * of CheckoutCartBean and as the nested item of ShoppingCartBean. It has no logic, so any field
 * the response lacks keeps its Java default.
 */
package cn.evmerix.data.data.bean.shoppingCart;

import cn.evmerix.data.data.bean.goods.ImageBean;
import cn.evmerix.data.data.bean.goods.ItemTypeBean;
import cn.evmerix.data.data.bean.goods.PromotionDrawBean;
import cn.evmerix.data.data.bean.goods.PromotionGiftBean;

import java.util.List;

public class GoodsItemBean {
    public int id;
    public String name;
    public String brief;
    /**
     * Quantity for this row. It is separate from stock, and nothing here checks one against the
     * other.
     */
    public int buy_num;
    public ItemTypeBean item_type;
    public String item_type_value;
    public int stock;
    public double weight;
    public ImageBean image;
    public PromotionDrawBean promotion_draw;
    public PromotionGiftBean promotion_gift;
    public String sale_count;
    public double price;
    public String pv;
    public int point;
    public List<ImageBean> images;
    public int freeze;
    public int is_show;

    public long created_at;
    public long updated_at;

    // cart extra
    public int cart_id;
    /**
     * A plain boolean that starts false. No shown code sets it, so it only changes when a caller
     * writes it.
     */
    public boolean isSelect;
    public boolean isOver;


}
