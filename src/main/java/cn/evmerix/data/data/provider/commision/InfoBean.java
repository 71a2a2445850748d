package cn.evmerix.data.data.provider.commision;

/**
 * A user named in a commission record (the earner or the invitee).
 */
public class InfoBean {
    public int id;
    public String nickname;
}
