package cn.evmerix.data.data.bean.user;

/**
 * A region; id is the parent_id of its children, value is sent as region_value.
 */
public class RegionBean {
    public int id;
    public String name;
    public String value;
    public boolean has_children;
}
