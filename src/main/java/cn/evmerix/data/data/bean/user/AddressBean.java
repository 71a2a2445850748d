package cn.evmerix.data.data.bean.user;

import java.util.List;

/**
 * A delivery address; regions runs from province down to the district.
 */
public class AddressBean {
    public int id;
    public String name;
    public String mobile;
    public String address;
    public boolean is_default;
    public List<RegionBean> regions;
}
