/*
 * A DialogFragment that inflates dialog_pay_success and fills its text from the pay_success_point
 * string. It closes when the OK button is tapped.
 */
package cn.evmerix.zhongpin.ui.order.submit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.evmerix.zhongpin.R

/**
 * Tells how many points the payment earned; the "point" argument holds the number.
 */
class PaySuccessDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_pay_success, container, false)
        view.findViewById<TextView>(R.id.paySuccessPointView).text =
            getString(R.string.pay_success_point, arguments?.getInt("point") ?: 0)
        view.findViewById<View>(R.id.paySuccessOkBtn).setOnClickListener { dismiss() }
        return view
    }
}
