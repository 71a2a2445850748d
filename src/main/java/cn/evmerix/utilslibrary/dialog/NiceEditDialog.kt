/*
 * Shows a dialog with a title, a single EditText and two buttons, built on BaseNiceDialog. The
 * chained setters only store values in fields. bindView reads those fields once, when the view is
 * built, so setters called after that do not change what is shown. Button clicks pass the dialog
 * and the current text to Listener, and every edit is forwarded to OnEditTextListener. The soft
 * keyboard is requested 100 ms after binding, once the window has appeared.
 */
package cn.evmerix.utilslibrary.dialog

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.evmerix.utilslibrary.R

class NiceEditDialog : BaseNiceDialog() {
    private var mEdtext: EditText? = null
    private var hint: String? = null
    /**
     * Used as a character limit for LengthFilter; a value of 0 or less leaves the EditText's own
     * filters in place.
     */
    private var maxEms = 0
    private var inputType = 0
    private var txt: String? = null

    private var mLeftButton = "取消"
    private var mRightButton = "确定"
    private var mTitle = "标题"

    private var listener: Listener? = null
    private var mOnEditTextListener: OnEditTextListener? = null

    init {
        init()
    }

    override fun setLayoutRes(): Int {
        return R.layout.dialog_edit
    }

    /**
     * Returns null until bindView has run.
     */
    fun getEdText(): EditText? {
        return mEdtext
    }

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {

    }

    override fun bindView(holder: ViewHolder?, dialog: BaseNiceDialog?, window: Window?) {
        // Throws if the holder is null; the rest of the method assumes a non-null holder.
        mEdtext = holder!!.getView(R.id.content)
        val leftView = holder.getView<Button>(R.id.leftBtn)
        val rightView = holder.getView<Button>(R.id.rightBtn)
        val titleView = holder.getView<TextView>(R.id.title)

        mEdtext?.hint = hint
        // LengthFilter counts characters. If setEditConfig was never called, maxEms and inputType
        // are 0 and the EditText keeps its own.
        if (maxEms > 0) mEdtext?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxEms)) //最大输入字数
        if (inputType != 0) mEdtext?.inputType = inputType
        mEdtext?.requestFocus()

        // Null or empty preset text leaves the field empty so the hint shows; otherwise the cursor
        // is put at the end, so "abc" selects position 3.
        if (!txt.isNullOrEmpty()) {
            mEdtext?.setText(txt)
            mEdtext?.setSelection(txt?.length ?: 0)
        }

        leftView.text = mLeftButton
        rightView.text = mRightButton
        titleView.text = mTitle

        //点击左边
        leftView.setOnClickListener { listener?.onLeftClick(dialog!!, mEdtext?.text.toString()) }
        //点击右边
        rightView.setOnClickListener { listener?.onRightClick(dialog!!, mEdtext?.text.toString()) }

        //监听输入变化
        mEdtext?.addTextChangedListener(object : TextWatcher {
            // The watcher is attached after setText above, so the preset text does not reach
            // OnEditTextListener; only later edits do.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Passes the whole current text, not just the changed span.
                mOnEditTextListener?.onEditTextListener(s.toString(), mEdtext!!)
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        getDialog()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM) //清除该标志，使输入法能够弹出

        // 保持持续弹出输入法
        mEdtext!!.setFocusableInTouchMode(true)
        mEdtext!!.requestFocus() //获取焦点

        //延迟100毫秒，让对话框显示出来后再弹出输入法
        Handler().postDelayed({
            //打开输入法
            val imm = mEdtext!!.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The Handler was created on the thread that ran bindView, so this runs on that
            // thread's looper; flag 0 means a plain show request.
            imm.showSoftInput(mEdtext!!, 0)
        }, 100)
    }

    // 设置标题
    fun setTitle(title: String): NiceEditDialog {
        mTitle = title
        return this
    }

    // 修改右边左边按钮的提示字符串
    fun setButtonTips(leftTxt: String, rightTxt: String): NiceEditDialog {
        mLeftButton = leftTxt
        mRightButton = rightTxt
        return this
    }

    //监听输入框变化
    fun setOnEditTextListener(onEditTextListener: OnEditTextListener): NiceEditDialog {
        mOnEditTextListener = onEditTextListener
        return this
    }

    //监听点击事件
    fun setListener(listener: Listener): NiceEditDialog {
        this.listener = listener
        return this
    }

    //设置输入框的提示、最大输入字数和输入类型
    fun setEditConfig(hint: String, maxEms: Int, inputType: Int): NiceEditDialog {
        this.hint = hint
        this.maxEms = maxEms
        this.inputType = inputType
        return this
    }

    //编辑器中的内容
    fun setEditText(txt: String?): NiceEditDialog {
        this.txt = txt
        return this
    }

    /**
     * Runs from the constructor, so every instance is cancelable by touching outside, full width
     * and has a margin of 45 before any setter is used.
     */
    private fun init(): NiceEditDialog {
        setOutCancel(true).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setMargin(45)
        return this
    }

    /**
     * Neither callback dismisses the dialog; the implementer must do so.
     */
    interface Listener {
        fun onLeftClick(dialog: BaseNiceDialog, content: String)
        fun onRightClick(dialog: BaseNiceDialog, content: String)
    }

    interface OnEditTextListener {
        fun onEditTextListener(txt: String, editText: EditText?)
    }
}
