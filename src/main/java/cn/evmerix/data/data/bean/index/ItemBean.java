/*
 * Id and name of an item, filled by Gson and read through getters.
 */
package cn.evmerix.data.data.bean.index;

public class ItemBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
