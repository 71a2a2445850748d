/*
 * Declares an empty class with no members, so nothing in it runs.
 */
package cn.evmerix.zhongpin.bean

class beanTest {
}
