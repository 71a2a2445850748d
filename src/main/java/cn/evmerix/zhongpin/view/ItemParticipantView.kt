/*
 * Shows one participant row. Construction inflates view_item_participant into this RelativeLayout.
 * Each setter then looks up its child by id on every call and fills in the avatar, name,
 * time-and-location line or highlighted participation count. Null inputs become empty text or
 * zero, so the setters can run in any order after construction.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.evmerix.base.util.DateUtils
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.zhongpin.R
import de.hdodenhof.circleimageview.CircleImageView

class ItemParticipantView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {


    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_item_participant, this)
    }

    fun setLookMineNumClickListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.lookMineNumView).setOnClickListener(listener)
    }

    fun setAvatar(url: String) {
        ImageLoaderHelper.loadAvatar(context, url, findViewById<CircleImageView>(R.id.avatarView), R.drawable.default_avatar)
    }


    fun setName(name: String?) {
        findViewById<TextView>(R.id.nameView).text = name ?: ""
    }

    /**
     * A null time is formatted as 0. Address and ip follow a single space and are joined with no
     * separator, so when both are null the text ends in that space.
     */
    fun setTimeAndIp(time: Long?, address: String?, ip: String?) {
        findViewById<TextView>(R.id.timeAndIpView).text = "${DateUtils.formatDataTime2(time
                ?: 0)} ${address ?: ""}${ip ?: ""}"
    }

    fun setParticipateNum(num: Int?) {
        // A null num shows as 0. For 12 the text is 参与了12次 with length 6, so the span runs from 3
        // to 5 and covers only 12.
        var string = SpannableString("参与了${num ?: 0}次")
        // Highlight the number between the "参与了" prefix and the trailing "次"
        string.setSpan(ForegroundColorSpan(Color.parseColor("#FF5000")), 3, string.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.participateNumView).text = string

    }

}
