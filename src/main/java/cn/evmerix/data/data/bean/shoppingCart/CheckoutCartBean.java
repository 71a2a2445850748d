/*
 * Declares the shape of a checkout result: shipping address, the item rows, a totals summary and a
 * cart type string. GoodsRepository's checkout calls parse their responses into it.
 */
package cn.evmerix.data.data.bean.shoppingCart;

import cn.evmerix.data.data.bean.goods.TotalGoodsInfoBean;
import cn.evmerix.data.data.bean.user.AddressBean;

import java.util.ArrayList;

public class CheckoutCartBean {
    public AddressBean address;
    /**
     * Each element is a GoodsItemBean, so a row carries the full item fields plus its cart-only
     * fields.
     */
    public ArrayList<GoodsItemBean> data;
    public TotalGoodsInfoBean total;
    public String cart_type;
}
