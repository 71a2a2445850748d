/*
 * Adds matching helpers to activities and fragments for toasts, string arrays, EditText text,
 * screen width, status bar setup, refresh spinner colors and elapsed-time formatting. Each
 * Fragment variant reaches context through activity, so the ones using activity!! throw when the
 * fragment is detached. Screen width comes from the metrics that MyApplication fills during its
 * onCreate. Both time formatters split milliseconds into minutes, seconds and hundredths by taking
 * successive remainders.
 */
package cn.evmerix.zhongpin

import android.graphics.Color
import android.view.View
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.evmerix.base.util.ToastHelper
import cn.evmerix.zhongpin.utils.StatusBarUtil

/**
 * 拓展
 */

fun FragmentActivity.toast(content: String) {
    ToastHelper.ShowToast(content, this)
}

fun Fragment.toast(content: String) {
    // activity is passed on unchanged, so it is null if the fragment is detached.
    ToastHelper.ShowToast(content, activity)
}

fun FragmentActivity.getStringArray(arrayStringID: Int): Array<String> {
    return resources.getStringArray(arrayStringID)
}

fun Fragment.getStringArray(arrayStringID: Int): Array<String> {
    return resources.getStringArray(arrayStringID)
}

fun FragmentActivity.getEditString(editText: EditText): String {
    return editText.text.toString()
}

fun Fragment.getEditString(editText: EditText): String {
    return editText.text.toString()
}

/**
 * Reads MyApplication.metrics, which throws until MyApplication.onCreate has run initMetrics.
 */
fun Fragment.getScreenWidth(): Int {
    return MyApplication.screenWidth
}

fun FragmentActivity.getScreenWidth(): Int {
    return MyApplication.screenWidth
}

/**
 * Immersive mode with the primary color is applied before the given view is padded.
 */
fun Fragment.initStatusBar(view: View) {
    StatusBarUtil.immersive(
        activity!!,
        ContextCompat.getColor(activity!!, R.color.colorPrimary),
        1f
    )
    StatusBarUtil.setPaddingSmart(activity!!, view)
}

/**
 * Shows minutes, seconds and hundredths, after the whole hours when there are any. For example,
 * 3,723,450 ms is one hour and 123,450, which gives "01:02:03:45".
 */
fun FragmentActivity.formatTime(date: Long): String {
    var restTime = date
    // Dropping whole hours keeps mins below 60; the hours come back from date in the prefix.
    restTime %= 3600000
    val mins = restTime / 1000 / 60
    restTime %= 60000
    val seconds = restTime / 1000
    restTime %= 1000
    // Hundredths are truncated rather than rounded, so a leftover of 459 ms gives 45.
    val mSeconds = (restTime / 10)
    // The hand-built padding gives the same result as %02d for 0 to 99, but the hour prefix uses
    // %02d and grows past two digits: 100 hours gives "100:".
    return (if (date >= 3600000) String.format("%02d:", date / 3600000) else "") + String.format(
        "%s:%s:%s",
        if (mins == 0L) "00" else if (mins < 10) "0$mins" else mins.toString(),
        if (seconds == 0L) "00" else if (seconds < 10) "0$seconds" else seconds.toString(),
        if (mSeconds == 0L) "00" else if (mSeconds < 10) "0$mSeconds" else mSeconds.toString()
    )
}

fun View.time(date: Long): String {
    //务必注意顺序，需先把天转化了
    var restTime = date
    // Whole days are removed before the hour split; the hours shown in front, when there are any,
    // count the days as well. For example, 90,061,230 ms formats as "25:01:01:23".
    val days = (restTime / 1000 / 60 / 60 / 24)
    restTime -= days * 86400000
    val hours = (restTime / 1000 / 60 / 60)
    // A day is a whole number of hours, so this equals date % 3600000, as in formatTime.
    restTime %= 3600000
    val mins = restTime / 1000 / 60
    restTime %= 60000
    val seconds = restTime / 1000
    restTime %= 1000
    val mSeconds = (restTime / 10)
    return (if (date >= 3600000) String.format("%02d:", date / 3600000) else "") + String.format(
        "%s:%s:%s", if (mins == 0L) "00" else if (mins < 10) "0$mins" else mins.toString(),
        if (seconds == 0L) "00" else if (seconds < 10) "0$seconds" else seconds.toString(),
        if (mSeconds == 0L) "00" else if (mSeconds < 10) "0$mSeconds" else mSeconds.toString()
    )
}

fun FragmentActivity.setRefreshLayoutStyle(refreshLayout: SwipeRefreshLayout) {
    // The spinner cycles through these four colors in this order, starting with the primary color.
    refreshLayout.setColorSchemeColors(
        ContextCompat.getColor(this, R.color.colorPrimary),
        Color.RED,
        Color.BLUE,
        Color.GREEN
    )
}

fun Fragment.setRefreshLayoutStyle(refreshLayout: SwipeRefreshLayout) {
    // Same as the activity version, except that activity!! throws if the fragment is detached.
    refreshLayout.setColorSchemeColors(
        ContextCompat.getColor(activity!!, R.color.colorPrimary),
        Color.RED,
        Color.BLUE,
        Color.GREEN
    )
}
