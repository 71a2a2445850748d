/*
 * Holds the invited users, read from the invitee_info list.
 */
package cn.evmerix.data.data.bean.user;

import java.util.List;

public class LowerLevelRecordBean {
    public List<UserBean> invitee_info;
}
