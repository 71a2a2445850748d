/*
 * Inflates an account-detail row into a RelativeLayout and exposes setters that write a title, a
 * signed amount or a ready-made string, and a timestamp to the second into its child TextViews.
 * Each setter looks its view up by id on every call, so the layout must be inflated in init before
 * any setter runs.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.zhongpin.helper.MoneyHelper
import cn.evmerix.base.util.DateUtils
import cn.evmerix.zhongpin.R

class ItemAccountDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_item_account_detail, this)
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.titleView).text = title
    }

    fun setChange(price: Double?) {
        // A null price leaves the previous amount text in place rather than clearing it.
        if (price != null) {
            var money = MoneyHelper.format(price)
            // Zero and positive amounts get a leading plus, so 12.5 shows as "+" before the
            // formatted value; negative amounts get no plus added.
            if (!(price < 0)) {
                money = "+$money"
            }
            findViewById<TextView>(R.id.numView).text = money
        }
    }

    fun setChange(integral: String?) {
        findViewById<TextView>(R.id.numView).text = integral
    }

    fun setTime(time: Long?) {
        findViewById<TextView>(R.id.timeView).text = if (time == null) "" else DateUtils.formatDataTimeSecond(time)
    }
}
