/*
 * Carries the profile fields a user edit submits; birthday and isShowAll start at -1 rather than
 * zero, and the other fields start at null.
 */
package cn.evmerix.data.data.provider.user.postBean;

public class UserEditBean {

    public long birthday = -1;
    public String gender;

    /**
     * 简介
     */
    public String brief;
    /**
     * 头像地址
     */
    public String avatar;

    /**
     * QQ
     */
    public String qq;

    /**
     * 用户昵称
     */
    public String nickname;

    /**
     * 手机
     */
    public String mobile;

    public int isShowAll = -1;

}
