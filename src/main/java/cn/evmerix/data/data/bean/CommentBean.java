/*
 * A comment reference whose only readable field is the id.
 */
package cn.evmerix.data.data.bean;

public class CommentBean {
    private int id;

    public int getId() {
        return id;
    }
}
