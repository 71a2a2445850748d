/*
 * Shows one system message row by inflating view_item_system_message at construction. Afterwards
 * the setters find the time, name and content text views by id and replace their text, in any
 * order.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.base.util.DateUtils
import cn.evmerix.zhongpin.R

/**
 * 系统消息
 */

class ItemSystemMessageView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(mContext, attrs, defStyleAttr) {

    init {
        init()
    }

    fun init() {
        // The layout is inflated with attachToRoot false, so only this addView puts it into the
        // row, and each call adds another copy.
        addView(LayoutInflater.from(mContext).inflate(R.layout.view_item_system_message, this, false))
    }

    fun setTime(time: Long?) {
        findViewById<TextView>(R.id.timeView).text = DateUtils.formatDataTime4CN(time ?: 0)

    }

    fun setTime(time: String?) {
        findViewById<TextView>(R.id.timeView).text = time
    }

    fun setName(name: String? = "系统客服小宝") {
        findViewById<TextView>(R.id.nameView).text = (name ?: "") + "："
    }

    fun setContent(content: String?) {
        findViewById<TextView>(R.id.contentView).text = content ?: ""
    }
}
