/*
 * Collects region levels in the order they are added. The display name joins their names, skipping
 * any "市辖区" entry, and lastValue reads the value of the last one added.
 */
package cn.evmerix.zhongpin.bean

import cn.evmerix.data.data.bean.user.RegionBean

class LocalRegionBean {
    var mRegionBeans: MutableList<RegionBean> = ArrayList()

    fun addRegionBeans(mRegionBean: RegionBean) {
        mRegionBeans.add(mRegionBean)
    }

    val displayRegionName: String
        get() {
            val buffer = StringBuffer()
            mRegionBeans.filter {
                //过滤市辖区
                it.name != "市辖区"
            }.forEach { buffer.append(it.name) }
            return buffer.toString()
        }

    /**
     * Throws NoSuchElementException if no region has been added yet.
     */
    val lastValue: String
        get() = mRegionBeans.last().value
}
