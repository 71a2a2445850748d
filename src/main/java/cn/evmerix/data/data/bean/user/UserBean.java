/*
 * Holds the account fields of a user as public data, including the token, profile, points, counts
 * and a default address. It has one derived value, the name shown for the user. getDisplayName
 * uses the nickname when it is present and otherwise falls back to the mobile number.
 */
package cn.evmerix.data.data.bean.user;

import android.text.TextUtils;

import cn.evmerix.data.data.bean.goods.ImageBean;

public class UserBean {
    public String token;
    public int id;
    public String sn;
    public String email;
    public String username;
    public String gender;
    public int point;
    public String mobile;
    public long created_at;
    public int updated_at;
    public String ip;
    public String userAgent;
    public ImageBean avatar;
    public String nickname;
    public long birthday;
    public String qq;
    public String brief;
    /**
     * Aggregate statistics for the user's lower-level records, carried as a nested bean.
     */
    public LowerLevelRecordTotalBean total;//推广统计
    public int draw_waited_count;
    public int coupon_count;
    public AddressBean address;
    public int is_show_all;

    /**
     * TextUtils.isEmpty treats both null and "" as empty. A nickname of null or "" therefore
     * returns mobile, which can itself be null. Any other nickname, even one of only spaces, is
     * returned as it is.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        return mobile;
    }
}
