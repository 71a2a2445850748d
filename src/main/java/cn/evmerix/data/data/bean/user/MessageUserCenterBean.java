/*
 * Groups three message lists, system, trade and custom, each a MessageListBean behind a private
 * field with a plain getter and setter. Any list not yet set reads back as null.
 */
package cn.evmerix.data.data.bean.user;

public class MessageUserCenterBean {

    private MessageListBean system;
    private MessageListBean trade;
    private MessageListBean custom;

    public MessageListBean getSystem() {
        return system;
    }

    public void setSystem(MessageListBean system) {
        this.system = system;
    }

    public MessageListBean getTrade() {
        return trade;
    }

    public void setTrade(MessageListBean trade) {
        this.trade = trade;
    }

    public MessageListBean getCustom() {
        return custom;
    }

    public void setCustom(MessageListBean custom) {
        this.custom = custom;
    }

}
