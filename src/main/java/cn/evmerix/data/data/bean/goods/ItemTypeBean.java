package cn.evmerix.data.data.bean.goods;

public class ItemTypeBean {
    /**
     * id : 134
     * value : 201800202
     * name : 常温类<人工挑选>
     * parent_id : 101
     * level : 1
     * sort : 50
     * path : 0,1,101,134
     * created_at : 1533718509
     * updated_at : 0
     */
    public int id;
    public String value;
    public String name;
    public int parent_id;
    public int level;
    public int sort;
    /**
     * In the sample, path ends with parent_id and then id: "...,101,134".
     */
    public String path;
    public long created_at;
    public long updated_at;
    // UI
    public boolean isSelected;
}
