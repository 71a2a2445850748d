package cn.evmerix.data.data.bean.index;

public class ItemBean {
    private String name;

    public String getName() {
        return name;
    }
}
