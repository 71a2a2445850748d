/*
 * Shows the payment success screen for an order, reading the order sn and the gift points from its
 * extras. Both buttons finish this screen: one returns to MainActivity and the other opens the
 * order detail for the sn. When the points are positive, a PaySuccessDialog receives them as a
 * Bundle argument and is shown under the tag "dialog", the same tag the guard looks up.
 */
package cn.evmerix.zhongpin.ui.order.submit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.ui.MainActivity
import cn.evmerix.zhongpin.ui.order.OrderDetailActivity

class PaySuccessActivity : BaseHeadActivity() {

    companion object {
        fun start(context: Context, sn: String, point: Int) {
            val intent = Intent(context, PaySuccessActivity::class.java)
            intent.putExtra("sn", sn)
            intent.putExtra("point", point)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_success)
        initViews()
    }

    private fun initViews() {
        baseHeadView.showTitle("支付成功")
        baseHeadView.showBackButton {
            finish()
        }
        findViewById<Button>(R.id.btnHome).setOnClickListener {
            //返回首页
            val intent = Intent(this, MainActivity::class.java)
            // CLEAR_TOP removes every activity above an existing MainActivity in the task, so the
            // payment screens do not stay stacked under the home screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }
        findViewById<Button>(R.id.btnRecord).setOnClickListener {
            //查看订单详情
            OrderDetailActivity.start(this, intent.getStringExtra("sn"))
            finish()
        }

        // The dialog only appears when a positive point value was passed; 0 or a missing extra
        // shows nothing, and neither does a recreation, which restores the dialog already shown.
        if (intent.hasExtra("point") && intent.getIntExtra("point", 0) > 0 && supportFragmentManager.findFragmentByTag("dialog") == null) {
            var paySuccessDialog = PaySuccessDialog()
            val bundle = Bundle()
            // Passed as a fragment argument rather than a field, so the value comes back with the
            // dialog when the system recreates it.
            bundle.putInt("point", intent.getIntExtra("point", 0))
            paySuccessDialog.arguments = bundle
            paySuccessDialog.show(supportFragmentManager, "dialog")
        }
    }
}
