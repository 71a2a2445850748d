/*
 * Holds order data as plain public fields: order number, status, total, creation time, a selection
 * flag and the list of goods lines.
 */
package cn.evmerix.zhongpin.test;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情数据bean
 */

public class TestBean {

    public static class TestOrderGoodsBean {
        public String img;
        public String title;
        public int num;
        public Double price;

        /**
         * num is not set here and stays 0.
         */
        public TestOrderGoodsBean(String img, String title, Double price) {
            this.img = img;
            this.title = title;
            this.price = price;
        }
    }

    public String orderNo;
    public int status;
    /**
     * Starts as an empty list, so a new bean never has a null goods list.
     */
    public List<TestOrderGoodsBean> testOrderGoodsList = new ArrayList<>();
    public Double totalPrice;
    public Long creatTime;
    public boolean isChecked;
}
