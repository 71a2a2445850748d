/*
 * Renders one coupon card inflated from item_coupon_view, looking up each child with findViewById
 * on every call instead of keeping references. The setters fill in the title, validity period,
 * points and description, while setCouponStatus restyles the whole card for one of four states.
 * Selection is read from the selector's visibility, which only setCouponStatus changes. So isSel
 * reflects the last status applied, not the flag set by setSelect.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.evmerix.base.util.DateUtils
import cn.evmerix.zhongpin.R

class ItemCouponView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, cn.evmerix.zhongpin.R.layout.item_coupon_view, this)
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(cn.evmerix.zhongpin.R.id.title).text = title
    }

    fun setLimitTime(startTime: Long?, endTime: Long?) {
        // A null start or end is formatted as 0. The start goes through formatSeparatorDateTime
        // and the end through formatSeparatorDate, so the two halves can differ in format; they
        // are joined with " -- ".
        findViewById<TextView>(cn.evmerix.zhongpin.R.id.limit_time).text = "有效期 ${DateUtils.formatSeparatorDateTime(startTime?:0)} -- ${DateUtils.formatSeparatorDate(endTime?:0)}"
    }

    fun setIntegral(integral: Int) {
        findViewById<TextView>(cn.evmerix.zhongpin.R.id.integral).text = "$integral"
    }

    fun setDec(dec: String) {
        // Wraps the description in square brackets, so "abc" becomes "[abc]".
        findViewById<TextView>(cn.evmerix.zhongpin.R.id.dec).text = "[$dec]"
    }

    fun setSelect(isSelected: Boolean) {
        // Sets only the view's selected flag and leaves its visibility alone, so isSel is
        // unaffected.
        findViewById<View>(cn.evmerix.zhongpin.R.id.selector).isSelected = isSelected
    }

    /**
     * True only after setCouponStatus(SEL), because VALID, USED and OVERDUE all set the selector
     * to GONE.
     */
    fun isSel(): Boolean {
        return findViewById<View>(cn.evmerix.zhongpin.R.id.selector).visibility == View.VISIBLE
    }

    /**
     * Exposes the status TextView directly. Any text, colour or background set through it is
     * overwritten by the next VALID, USED or OVERDUE status, and SEL hides it.
     */
    fun getStatus(): TextView {
        return findViewById<TextView>(R.id.status)
    }

    /**
     * These are the four card states handled by setCouponStatus. VALID, USED and OVERDUE show the
     * status label, while SEL shows the selector instead.
     */
    enum class CouponStatus {
        VALID,USED, OVERDUE, SEL
    }

    /**
     * Every branch sets the layout_top and layout_bottom backgrounds and the visibility of both
     * selector and status. As a result, switching states never leaves a stale selector or label
     * showing.
     */
    fun setCouponStatus(status: CouponStatus) {
        when (status ) {
            // Available coupon: regular backgrounds, white points and description, and a status
            // label "可使用" on the btn_coupon_blue drawable.
            CouponStatus.VALID -> {
                findViewById<RelativeLayout>(R.id.layout_top).setBackgroundResource(cn.evmerix.zhongpin.R.drawable.bg_coupon_1)
                findViewById<RelativeLayout>(R.id.layout_bottom).setBackgroundResource(cn.evmerix.zhongpin.R.drawable.bg_coupon_2)
                findViewById<TextView>(R.id.selector).visibility = View.GONE
                findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(context, cn.evmerix.zhongpin.R.color.couple_title))
                findViewById<TextView>(R.id.integral).setTextColor(ContextCompat.getColor(context, cn.evmerix.zhongpin.R.color.white))
                findViewById<TextView>(R.id.dec).setTextColor(ContextCompat.getColor(context, cn.evmerix.zhongpin.R.color.white))
                findViewById<TextView>(R.id.limit_time).setTextColor(ContextCompat.getColor(context, cn.evmerix.zhongpin.R.color.black3))
                findViewById<TextView>(R.id.status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.status).text = "可使用"
                findViewById<TextView>(R.id.status).setTextColor(ContextCompat.getColor(context, cn.evmerix.zhongpin.R.color.line_text))
                findViewById<TextView>(R.id.status).setBackgroundResource(R.drawable.btn_coupon_blue)

            }
            // Used coupon: the faded backgrounds and black5 text it shares with OVERDUE, plus the
            // label "已使用" on btn_coupon.
            CouponStatus.USED -> {
                findViewById<RelativeLayout>(R.id.layout_top).setBackgroundResource(cn.evmerix.zhongpin.R.drawable.bg_coupon_1_overdue)
                findViewById<RelativeLayout>(R.id.layout_bottom).setBackgroundResource(cn.evmerix.zhongpin.R.drawable.bg_coupon_2_overdue)
                findViewById<TextView>(R.id.selector).visibility = View.GONE
                findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(context, cn.evmerix.zhongpin.R.color.couple_title_overdue))
                findViewById<TextView>(R.id.integral).setTextColor(ContextCompat.getColor(context, cn.evmerix.zhongpin.R.color.black5))
                findViewById<TextView>(R.id.dec).setTextColor(ContextCompat.getColor(context, cn.evmerix.zhongpin.R.color.black5))
                findViewById<TextView>(R.id.limit_time).setTextColor(ContextCompat.getColor(context, cn.evmerix.zhongpin.R.color.black5))
                findViewById<TextView>(R.id.status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.status).text = "已使用"
                findViewById<TextView>(R.id.status).setTextColor(ContextCompat.getColor(context, cn.evmerix.zhongpin.R.color.black4))

                findViewById<TextView>(R.id.status).setBackgroundResource(R.drawable.btn_coupon)
            }
            // Identical to USED except for the label "已过期". Any style change for faded coupons has
            // to be made in both branches.
            CouponStatus.OVERDUE -> {

                findViewById<RelativeLayout>(R.id.layout_top).setBackgroundResource(cn.evmerix.zhongpin.R.drawable.bg_coupon_1_overdue)
                findViewById<RelativeLayout>(R.id.layout_bottom).setBackgroundResource(cn.evmerix.zhongpin.R.drawable.bg_coupon_2_overdue)
                findViewById<TextView>(R.id.selector).visibility = View.GONE
                findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(context, cn.evmerix.zhongpin.R.color.couple_title_overdue))
                findViewById<TextView>(R.id.integral).setTextColor(ContextCompat.getColor(context, cn.evmerix.zhongpin.R.color.black5))
                findViewById<TextView>(R.id.dec).setTextColor(ContextCompat.getColor(context, cn.evmerix.zhongpin.R.color.black5))
                findViewById<TextView>(R.id.limit_time).setTextColor(ContextCompat.getColor(context, cn.evmerix.zhongpin.R.color.black5))
                findViewById<TextView>(R.id.status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.status).text = "已过期"
                findViewById<TextView>(R.id.status).setTextColor(ContextCompat.getColor(context, cn.evmerix.zhongpin.R.color.black4))

                findViewById<TextView>(R.id.status).setBackgroundResource(R.drawable.btn_coupon)

            }
            // SEL changes backgrounds and visibility only, so text colours stay as the previous
            // status left them. It hides the status view; the other branches show it again.
            CouponStatus.SEL -> {
                findViewById<RelativeLayout>(R.id.layout_top).setBackgroundResource(cn.evmerix.zhongpin.R.drawable.bg_coupon_1)
                findViewById<RelativeLayout>(R.id.layout_bottom).setBackgroundResource(cn.evmerix.zhongpin.R.drawable.bg_coupon_2)
                findViewById<TextView>(R.id.selector).visibility = View.VISIBLE
                findViewById<TextView>(R.id.status).visibility = View.GONE

            }
        }

    }
}
