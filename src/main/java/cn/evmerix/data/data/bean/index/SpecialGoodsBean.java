package cn.evmerix.data.data.bean.index;

import cn.evmerix.data.data.bean.goods.GoodsBean;

/**
 * An entry of the special list: goods of the GoodsBean shape.
 */
public class SpecialGoodsBean extends GoodsBean {
}
