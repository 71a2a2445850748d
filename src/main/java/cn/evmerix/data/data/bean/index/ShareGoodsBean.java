/*
 * Gson fills the private fields, and the code reads them only through the getters. Any field
 * missing from the JSON stays 0 or null.
 */
package cn.evmerix.data.data.bean.index;

import cn.evmerix.data.data.bean.goods.ImageBean;
import cn.evmerix.data.data.bean.user.UserBean;

import java.util.ArrayList;

/**
 * A winner's share post (comment) with its images; created_at is in seconds.
 */
public class ShareGoodsBean {
    private int id;
    private String content;
    /**
     * Multiply by 1000 before handing it to DateUtils, which expects milliseconds.
     */
    private long created_at;
    private UserBean user;
    private DrawBean draw;
    private ItemBean item;
    /**
     * Null, not an empty list, when the reply carries no images key.
     */
    private ArrayList<ImageBean> images;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getCreated_at() {
        return created_at;
    }

    public UserBean getUser() {
        return user;
    }

    public DrawBean getDraw() {
        return draw;
    }

    public ItemBean getItem() {
        return item;
    }

    public ArrayList<ImageBean> getImages() {
        return images;
    }
}
