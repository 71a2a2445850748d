package cn.evmerix.data.data.bean.goods;

import cn.evmerix.data.data.bean.user.UserBean;

/**
 * The winner of a draw: the user (info), the winner's entries (users_count) and lucky number.
 */
public class WinnerBean {
    public UserBean info;
    public int user_id;
    public String ip;
    public int users_count;
    public String lucky_num;
    public String status;
}
