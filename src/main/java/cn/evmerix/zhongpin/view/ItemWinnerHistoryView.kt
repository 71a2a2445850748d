/*
 * Shows one past prize round by inflating view_item_winner_history at construction. The setters
 * then fill the round number, reveal time, winner, id, lucky code and participation count behind
 * fixed Chinese labels. setAvartar loads into the same CircleImageView that getAvartarView
 * returns.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.base.util.DateUtils
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.zhongpin.R

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 往期中奖
 */

class ItemWinnerHistoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_item_winner_history, this)
    }

    fun setRecordNum(num: Int?) {
        // A null round number prints as round 0, giving 第0期.
        findViewById<TextView>(R.id.recordNumView).text = "第" + (num ?: 0).toString() + '期'
    }

    fun setAvartar(url: String) {
        ImageLoaderHelper.loadAvatar(context, url, findViewById<CircleImageView>(R.id.avatarView),
                R.drawable.default_avatar)
    }

    /**
     * Looks the avatar view up by id again on every call.
     */
    fun getAvartarView(): View {
        return findViewById<CircleImageView>(R.id.avatarView)
    }

    fun setTime(time: Long?) {
        findViewById<TextView>(R.id.timeView).text = "揭晓时间：" + DateUtils.formatDataTime(time ?: 0)
    }

    fun setWinner(winner: String?, ip: String?) {
        // Only ip falls back to an empty string; the text is built as label, winner, then the IP
        // in parentheses.
        findViewById<TextView>(R.id.winnerView).text =
                "获得者：" + winner + "(IP：" + (ip ?: "") + ')'
    }

    fun setWinnerId(winnerId: String?) {
        findViewById<TextView>(R.id.winnerIdView).text = "获得者ID：" + (winnerId ?: "")
    }

    fun setCode(code: String?) {
        findViewById<TextView>(R.id.codeView).text = "幸运号码：" + (code ?: "")
    }

    fun setParticipateNum(num: Int?) {
        findViewById<TextView>(R.id.participateView).text = "本次参与：" + (num ?: 0) + "人次"
    }
}
