/*
 * Holds one cart line: its id, the quantity, the referenced item (both as item_id and as an
 * embedded GoodsItemBean) and a draw promotion. It keeps two independent selection flags. The
 * fields are public, and the getters and setters only read and write them, with no checks.
 */
package cn.evmerix.data.data.bean.shoppingCart;

import cn.evmerix.data.data.bean.goods.PromotionDrawBean;

public class ShoppingCartBean {
    public int id;
    public int buy_num;
    // 是否选中
    public boolean isSelect = false;
    /**
     * This flag is separate from isSelect. isSelected() and setSelected() touch this field, while
     * isSelect() and setSelect() touch isSelect, so changing one never updates the other.
     */
    public boolean selected;

    /**
     * The id is stored apart from item. Setting one does not change the other, so the two can
     * disagree.
     */
    public int item_id;
    public GoodsItemBean item;

    /**
     * This field has no getter or setter and is read only through the public field.
     */
    public PromotionDrawBean promotion_draw;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(int buy_num) {
        this.buy_num = buy_num;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    /**
     * Reads isSelect, not selected. The bean-style name describes a property called "select".
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public GoodsItemBean getItem() {
        return item;
    }

    public void setItem(GoodsItemBean item) {
        this.item = item;
    }
}
