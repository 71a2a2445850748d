/*
 * Plain holder for one message-center entry: an icon resource id, title, summary and time, all
 * public and set by the constructor.
 */
package cn.evmerix.zhongpin.bean;

/**
 * 消息中心数据实体类
 */

public class MessageCenterBean {

    public MessageCenterBean(int resId, String title, String summary,long time) {
        this.resId = resId;
        this.title = title;
        this.time = time;
        this.summary = summary;
    }


    public int resId;
    public String title;
    public long time;
    public String summary;
}
