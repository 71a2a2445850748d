/*
 * Shows a message with two buttons whose labels default to 取消 and 确定. The setters store values
 * that bindView copies into the views when the dialog is built. Each click passes the dialog to
 * Listener without dismissing it.
 */
package cn.evmerix.utilslibrary.dialog

import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import cn.evmerix.utilslibrary.R

class NiceTipsDialog : BaseNiceDialog() {
    private var content: String? = null
    private var listener: Listener? = null

    private var mLeftButton = "取消"
    private var mRightButton = "确定"

    init {
        init()
    }

    override fun setLayoutRes(): Int {
        return R.layout.dialog_tips
    }

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {

    }

    /**
     * dialog!! is evaluated only when a button is clicked, so a null dialog throws at click time,
     * not during binding.
     */
    override fun bindView(holder: ViewHolder?, dialog: BaseNiceDialog?, window: Window?) {
        val tv = holder!!.getView<TextView>(R.id.content)
        val leftView = holder.getView<Button>(R.id.leftBtn)
        val rightView = holder.getView<Button>(R.id.rightBtn)
        // If setContent was never called, content is null and the text view shows nothing.
        tv.text = content
        leftView.text = mLeftButton
        rightView.text = mRightButton
        //点击左边
        leftView.setOnClickListener { listener?.onLeftClick(dialog!!) }
        //点击右边
        rightView.setOnClickListener { listener?.onRightClick(dialog!!) }
    }

    //修改右边左边按钮的提示字符串
    fun setButtonTips(leftTxt: String, rightTxt: String): NiceTipsDialog {
        mLeftButton = leftTxt
        mRightButton = rightTxt
        return this
    }

    //点击事件
    fun setListener(listener: Listener): NiceTipsDialog {
        this.listener = listener
        return this
    }

    //修改中间的内容
    fun setContent(s: String): NiceTipsDialog {
        content = s
        return this
    }

    /**
     * Runs at construction, so these defaults apply unless the caller changes them later.
     */
    private fun init(): NiceTipsDialog {
        setOutCancel(true).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setMargin(45)
        return this
    }

    /**
     * Neither callback closes the dialog; the implementer must call dismiss.
     */
    interface Listener {
        fun onLeftClick(dialog: BaseNiceDialog)
        fun onRightClick(dialog: BaseNiceDialog)
    }
}
