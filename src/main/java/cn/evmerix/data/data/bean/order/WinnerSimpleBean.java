/*
 * Winner summary: nickname, avatar image and the share type's name.
 */
package cn.evmerix.data.data.bean.order;

import cn.evmerix.data.data.bean.goods.ImageBean;

public class WinnerSimpleBean {
    public String nickname;
    public ImageBean avatar;
    public String share_type_name;
}
