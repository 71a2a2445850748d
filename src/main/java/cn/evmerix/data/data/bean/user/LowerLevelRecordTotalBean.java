/*
 * Holds a price total as the string the server sends.
 */
package cn.evmerix.data.data.bean.user;

public class LowerLevelRecordTotalBean {
    public String price;
}
