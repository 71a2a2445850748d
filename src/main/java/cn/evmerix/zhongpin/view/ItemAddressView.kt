/*
 * Inflates an address row into a RelativeLayout. It lets the host attach separate click handlers
 * to the edit view, the delete view and the checkbox, and it fills in the name, phone and address
 * text. The text setters turn null into an empty string, so a reused row does not keep old text.
 * setCheck sets the checkbox state directly and does not call the checkbox handler, because that
 * handler is attached as a click listener rather than as a change listener.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.zhongpin.R

class ItemAddressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_item_address, this)
    }

    fun setEditButtonClickListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.editView).setOnClickListener(listener)
    }

    fun setDeleteButtonClickListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.deleteView).setOnClickListener(listener)
    }

    fun setCheckBoxClickListener(listener: View.OnClickListener) {
        findViewById<CheckBox>(R.id.addressCheckboxView).setOnClickListener(listener)
    }

    fun setName(name: String?) {
        findViewById<TextView>(R.id.nameView).text = if (name == null) "" else name
    }

    fun setPhone(phone: String?) {
        findViewById<TextView>(R.id.phoneView).text = if (phone == null) "" else phone
    }

    fun setAddress(address: String?) {
        findViewById<TextView>(R.id.addressView).text = if (address == null) "" else address
    }

    fun setCheck(checked: Boolean) {
        findViewById<CheckBox>(R.id.addressCheckboxView).isChecked = checked
    }
}
