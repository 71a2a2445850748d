/*
 * A quantity stepper inflates plus and minus buttons around a count TextView. It keeps the count
 * in currentNum, held at or above 1 by the minus button and stopped at maxNum by the plus button,
 * and reports each accepted change to an optional OnNumChangeListener. Callers assign maxNum and
 * currentNum and then call setCurrentNumber to show the starting value, because assigning
 * currentNum does not redraw the text.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.base.util.ToastHelper
import cn.evmerix.zhongpin.R

class ItemAddView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
    /**
     * With the default of 0 here and currentNum at 0, the plus button only shows the stock-limit
     * toast.
     */
    var maxNum: Int = 0
    var currentNum: Int = 0

    var listener: OnNumChangeListener? = null

    init {
        initView()
        initListener()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_item_add, this)
    }

    fun getCurrentTextView(): TextView {
        return findViewById(R.id.numView)
    }

    fun setCurrentNumber() {
        findViewById<TextView>(R.id.numView).text = currentNum.toString()
    }

    fun setOnNumChangeListener(listener: OnNumChangeListener) {
        this.listener = listener
    }

    private fun initListener() {
        findViewById<ImageButton>(R.id.add).setOnClickListener {
            // Reaching maxNum shows a toast and leaves both the count and the listener untouched.
            if (currentNum == maxNum) {
                ToastHelper.ShowToast("已经达到商品库存上限!", context)
            } else {
                currentNum++
                findViewById<TextView>(R.id.numView).text = currentNum.toString()
                // The listener is called after the text is updated and receives the new count.
                listener?.onChange(currentNum)
            }
        }
        findViewById<ImageButton>(R.id.reduce).setOnClickListener {
            // At a count of 1 or below the minus button only shows a toast, so this button never
            // takes the count below 1.
            if (currentNum <= 1) {
                ToastHelper.ShowToast("再减就没有啦!亲", context)
            } else {
                currentNum--
                findViewById<TextView>(R.id.numView).text = currentNum.toString()
                listener?.onChange(currentNum)
            }
        }
    }

    interface OnNumChangeListener {
        fun onChange(num: Int)
    }
}
