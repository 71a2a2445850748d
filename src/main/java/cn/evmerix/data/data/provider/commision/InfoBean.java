package cn.evmerix.data.data.provider.commision;

/**
 * The user a commission came from or went to.
 */
public class InfoBean {
    public int id;
    public String nickname;
    public String mobile;
}
