/*
 * Shows a dialog with a close button and two image buttons. Close dismisses the dialog itself,
 * while the two images forward the dialog to Listener. If bindView receives a null dialog, the
 * image clicks are ignored.
 */
package cn.evmerix.utilslibrary.dialog

import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import cn.evmerix.utilslibrary.R

class NiceJoinShoppingCartDialog : BaseNiceDialog() {
    private var listener: Listener? = null

    init {
        init()
    }

    override fun setLayoutRes(): Int {
        return R.layout.dialog_join_in_shop
    }

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {

    }

    override fun bindView(holder: ViewHolder?, dialog: BaseNiceDialog?, window: Window?) {
        // The layout's leftBtn serves as the close button here.
        val closeBtn = holder!!.getView<Button>(R.id.leftBtn)
        val integral = holder.getView<ImageView>(R.id.integral)
        val money = holder.getView<ImageView>(R.id.money)

        //点击关闭
        closeBtn.setOnClickListener { dismiss() }
        //点击积分
        integral.setOnClickListener { if (dialog != null) listener?.integralClick(dialog) }

        money.setOnClickListener { if (dialog != null) listener?.moneyClick(dialog) }
    }

    // 点击事件
    fun setListener(listener: Listener): NiceJoinShoppingCartDialog {
        this.listener = listener
        return this
    }

    /**
     * Called from the constructor: cancelable on outside touch, full width, margin 45.
     */
    private fun init(): NiceJoinShoppingCartDialog {
        setOutCancel(true).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setMargin(45)
        return this
    }

    /**
     * Neither callback dismisses the dialog; the implementer decides.
     */
    interface Listener {
        fun integralClick(dialog: BaseNiceDialog)
        fun moneyClick(dialog: BaseNiceDialog)
    }
}
