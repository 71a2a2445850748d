/*
 * Inflates an account-table row into a RelativeLayout and fills its name, time and money TextViews
 * through setters that look each view up by id on every call. The money arrives already formatted
 * as a string, and a null time clears the time text instead of being formatted.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.base.util.DateUtils
import cn.evmerix.zhongpin.R

class ItemAccountTableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_item_account_table, this)
    }

    fun setName(name: String?) {
        findViewById<TextView>(R.id.nameView).text = name
    }

    fun setTime(time: Long?) {
        findViewById<TextView>(R.id.timeView).text = if (time == null) "" else DateUtils.formatDataTime2(time)
    }

    fun setMoney(money: String?) {
        findViewById<TextView>(R.id.moneyView).text = money
    }
}
