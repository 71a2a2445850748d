package cn.evmerix.data.data.bean.user;

/**
 * need_bind true: the account_id still has to be bound to a phone; otherwise token is set.
 */
public class LoginThirdBean {
    public boolean need_bind;
    public String token;
    public String account_id;
}
