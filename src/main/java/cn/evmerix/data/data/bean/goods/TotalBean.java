/*
 * Holds a single use_point value, kept as a string.
 */
package cn.evmerix.data.data.bean.goods;

public class TotalBean {
    public String use_point;
}
