/*
 * Declares no fields, so Gson reads nothing from the reply into it.
 */
package cn.evmerix.data.data.bean.user;

public class AboutUsBean {
}
