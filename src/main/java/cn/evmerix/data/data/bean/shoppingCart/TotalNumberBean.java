package cn.evmerix.data.data.bean.shoppingCart;

public class TotalNumberBean {
    public TotalBean total;

    public static class TotalBean {
        /**
         * Number of goods in the cart.
         */
        public int buy_num;
    }
}
