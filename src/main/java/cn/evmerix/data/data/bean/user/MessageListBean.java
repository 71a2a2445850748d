/*
 * Notification filled by Gson. Only id is public; the other fields are reached through getters.
 * DataBean holds the fields of every kind of notification, and those a kind does not carry stay
 * null.
 */
package cn.evmerix.data.data.bean.user;

import cn.evmerix.data.data.bean.goods.ImageBean;
import cn.evmerix.data.data.bean.order.TradeItemsBean;

import java.util.List;

/**
 * A notification: system ones carry content, order ones trade_items, custom ones name, image,
 * url_params and mobile (HTML). created_at is shown as sent.
 */
public class MessageListBean {
    public String id;
    /**
     * Kept as a string, unlike the numeric second counts of other beans, so it is not passed to
     * DateUtils.
     */
    private String created_at;
    private int not_read_count;
    private DataBean data;

    public String getCreated_at() {
        return created_at;
    }

    public int getNot_read_count() {
        return not_read_count;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * One shape for all kinds; a reader tells the kinds apart by which fields are set.
     */
    public static class DataBean {
        private String content;
        private String name;
        private ImageBean image;
        private String url_params;
        private String mobile;
        private List<TradeItemsBean> trade_items;

        public String getContent() {
            return content;
        }

        public String getName() {
            return name;
        }

        public ImageBean getImage() {
            return image;
        }

        public String getUrl_params() {
            return url_params;
        }

        public String getMobile() {
            return mobile;
        }

        public List<TradeItemsBean> getTrade_items() {
            return trade_items;
        }
    }
}
