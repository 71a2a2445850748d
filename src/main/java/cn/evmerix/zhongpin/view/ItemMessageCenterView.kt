/*
 * A RelativeLayout card for one message-center entry. The constructor inflates its layout, and
 * each setter looks up its child by id to set the icon, title, summary, time or unread badge.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.base.util.DateUtils
import cn.evmerix.libOss.glide.GlideApp
import cn.evmerix.zhongpin.R

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 消息中心 item 布局
 */
class ItemMessageCenterView : RelativeLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    private fun initView() {

        View.inflate(context, R.layout.view_item_message_center, this)
    }

    fun setIcon(res: Int) {

        // Loads a drawable resource id through Glide into the circular image view.
        GlideApp.with(context).load(res).into(findViewById<CircleImageView>(R.id.messageImgView))
    }

    /**
     * The default "标题" applies only when the argument is omitted; an explicit null shows empty
     * text. The same holds for setSummary.
     */
    fun setMessageTitle(title: String? = "标题") {
        findViewById<TextView>(R.id.messageTitleView).text = title ?: ""
    }

    fun setSummary(summary: String? = "摘要") {
        findViewById<TextView>(R.id.messageSummaryView).text = summary ?: ""
    }

    fun setTime(time: Long?) {
        // A null time is passed to the formatter as 0.
        findViewById<TextView>(R.id.messageTimeView).text = DateUtils.formatTimeMS(time ?: 0)
    }

    fun setTime(time: String?) {
        findViewById<TextView>(R.id.messageTimeView).text = time
    }

    fun setUnReadNum(num: Int?) {
        // A count of 0 hides the badge, and any other count shows it with the count as its text.
        if (num != 0) {
            findViewById<TextView>(R.id.unReadNumView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.unReadNumView).text = "$num"
        } else {
            findViewById<TextView>(R.id.unReadNumView).visibility = View.GONE
        }
    }
}
