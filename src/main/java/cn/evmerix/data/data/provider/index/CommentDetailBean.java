/*
 * Empty result type: it declares no fields and no methods.
 */
package cn.evmerix.data.data.provider.index;

public class CommentDetailBean {

}
