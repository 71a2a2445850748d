/*
 * Declares an empty public class with no fields or methods.
 */
package cn.evmerix.zhongpin.ui.order;

public class text {
}
