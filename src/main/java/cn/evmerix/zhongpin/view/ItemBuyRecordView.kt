/*
 * Inflates a purchase-record row into a RelativeLayout and fills its product image, title,
 * progress, winner, purchase count and time. showStype switches the row between an in-progress
 * look, which shows the progress bar and percentage, and a finished look, which shows the winner
 * line instead. setWinner also sets that line's visibility, so calling it after showStype(Type.ED)
 * with a null or empty winner hides the line again. Times arrive either as epoch values formatted
 * by DateUtils or as strings passed through convertTimeFormat.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.base.util.DateUtils
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.zhongpin.R

import java.text.ParseException
import java.text.SimpleDateFormat

class ItemBuyRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_item_buy_record, this)
    }

    fun showStype(type: Type) {
        when (type) {
            Type.ING -> {
                findViewById<ProgressBar>(R.id.goodsProgressView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.goodsProgressNumView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.winnerView).visibility = View.GONE
            }
            Type.ED -> {
                findViewById<ProgressBar>(R.id.goodsProgressView).visibility = View.GONE
                findViewById<TextView>(R.id.goodsProgressNumView).visibility = View.GONE
                findViewById<TextView>(R.id.winnerView).visibility = View.VISIBLE
            }
        }
    }

    fun setLookNumBtn(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.lookNumBtnView).setOnClickListener(listener)
    }

    fun setGoodsImg(url: String?) {
        // A null url becomes an empty string before loading, and default_square_image is passed as
        // the fallback drawable.
        ImageLoaderHelper.loadSmallImage(context, url ?: "", findViewById<ImageView>(R.id.goodsImgView), R.drawable.default_square_image, 1.0)
    }

    fun setGoodsTitle(title: String?) {
        findViewById<TextView>(R.id.goodsTitleView).text = title ?: ""
    }

    fun setProgress(current: Int?, max: Int?) {
        // Max is set before progress because ProgressBar clamps progress to its current max. For
        // example, current 30 with max 50 gives a bar at 30 and text "60%" from round(30.0 / 50.0
        // * 100).
        findViewById<ProgressBar>(R.id.goodsProgressView).max = max ?: 0
        findViewById<ProgressBar>(R.id.goodsProgressView).progress = current ?: 0
        // If either value is null, the text is "0%" even though the bar still takes whichever
        // value is present.
        val progress: String = if (current == null || max == null) {
            "0%"
        } else Math.round(current.toDouble() / max.toDouble() * 100).toString() + "%"
        findViewById<TextView>(R.id.goodsProgressNumView).text = progress
    }

    fun setProgress(current: Int?) {
        // This form treats current as a percentage already. The text comes from the bar's stored
        // progress, which is clamped to whatever max the bar has, so the text always matches the
        // drawn bar.
        findViewById<ProgressBar>(R.id.goodsProgressView).progress = current ?: 0
        val progress = findViewById<ProgressBar>(R.id.goodsProgressView).progress.toString() + "%"
        findViewById<TextView>(R.id.goodsProgressNumView).text = progress
    }

    fun setWinner(winner: String?) {
        // A non-null name is prefixed with a label and followed by a trailing space. The line is
        // hidden for a null or empty name.
        findViewById<TextView>(R.id.winnerView).text = if (winner == null) "" else "获得者 :$winner "
        findViewById<TextView>(R.id.winnerView).visibility = if (winner == null || winner.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setBuyNum(num: Int?) {
        // A null count is shown as 0.
        findViewById<TextView>(R.id.buyNumView).text = "共购买人次：" + (num ?: 0) + '次'
    }

    fun setTime(time: Long?) {
        findViewById<TextView>(R.id.timeView).text = if (time == null) "" else DateUtils.formatDataTime(time)
    }

    fun setTime(time: String?) {
        findViewById<TextView>(R.id.timeView).text = if (time == null) "" else convertTimeFormat(time)
    }

    /**
     * Keeps only the first 23 characters, which is enough for the date, the time and three
     * fractional digits, then parses and reformats them with the same pattern in the default zone.
     * A longer fraction is therefore cut to milliseconds, and text that cannot be parsed throws
     * ParseException, which setTime(String) does not catch.
     */
    @Throws(ParseException::class)
    fun convertTimeFormat(sourceTime: String): String {
        // 创建一个 SimpleDateFormat 对象，用于解析源时间字符串（小数部分只读前三位，即毫秒）
        val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")

        // 创建一个 SimpleDateFormat 对象，用于指定目标输出格式
        val outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")

        // 解析源时间字符串
        val date = inputFormat.parse(sourceTime.take(23))

        // 转换为目标格式的时间字符串
        return outputFormat.format(date)
    }

    /**
     * ING selects the in-progress look in showStype and ED the finished look.
     */
    enum class Type {
        ING,
        ED
    }
}
