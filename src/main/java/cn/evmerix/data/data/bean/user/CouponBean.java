package cn.evmerix.data.data.bean.user;

/**
 * A coupon the user holds. type is "received" (usable), "used" or "expired"; times in seconds.
 */
public class CouponBean {
    public int id;
    public String type;
    public long started_at;
    public long ended_at;
    public CouponInfoBean coupon;
    public boolean isSelected;

    public static class CouponInfoBean {
        public String name;
        public String brief;
        /**
         * Points the coupon takes off.
         */
        public int point;
    }
}
