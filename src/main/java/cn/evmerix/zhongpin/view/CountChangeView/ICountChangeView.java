/*
 * Contract for a quantity stepper: set and read the count, set the stock limit, wire the plus and
 * minus clicks, and register a listener for count changes.
 */
package cn.evmerix.zhongpin.view.CountChangeView;

public interface ICountChangeView {

    /**
     * 设置商品数量
     */
    void setGoodsCount(int goodsCount);

    /**
     * 获取商品数量
     * @return
     */
    int getGoodsCount();

    /**
     * 设置商品最大库存
     * @param maxGoodsCount
     */
    void setMaxGoodsCount(int maxGoodsCount);

    /**
     * 设置加号按钮点击事件
     */
    void setOnAddClickListener();

    /**
     * 设置减号按钮点击事件
     */
    void setOnReduceClickListener();

    void setOnGoodsCountChangeListener(OnGoodsCountChangeListener listener);

    /**
     * 点击加+，当相关减按钮的事件，返回当前的商品数量
     */
    interface OnGoodsCountChangeListener {
        void onGoodsCountChange(int goodsCount);
        /**
         * CountChangeView calls this with the count that results from each accepted plus or minus
         * click.
         */
        void onGoodsCurrentNumber(int number);
    }
}
