/*
 * Reply data holding just whether the action succeeded.
 */
package cn.evmerix.data.data.bean;

public class CommonSuccessBean {
    public boolean success;
}
