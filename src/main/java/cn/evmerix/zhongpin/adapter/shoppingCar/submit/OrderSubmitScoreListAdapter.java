/*
 * An empty class with no members, superclass or interfaces.
 */
package cn.evmerix.zhongpin.adapter.shoppingCar.submit;

public class OrderSubmitScoreListAdapter {}
