/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package cn.evmerix.zhongpin.event;

public class AddScoreGoodsEven {
}
