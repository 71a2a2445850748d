/*
 * Holds a single token string from a reply.
 */
package cn.evmerix.data.data.bean.user;

public class TokenBean {
    public String token;
}
