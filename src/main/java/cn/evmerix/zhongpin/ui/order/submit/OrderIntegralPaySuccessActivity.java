/*
 * Confirms a points purchase and sends the user on to the purchase record screen. On creation it
 * posts events to refresh the shopping cart count and the points-purchase funds, and starts
 * UserInfoLoadService to reload account data. Two seconds later it opens BuyRecordActivity and
 * finishes, unless the user has already left through the back button or back press.
 */
package cn.evmerix.zhongpin.ui.order.submit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.event.OrderIntegralPaySuccessEven;
import cn.evmerix.zhongpin.event.UpDateShoppingCarNumberEven;
import cn.evmerix.zhongpin.service.UserInfoLoadService;
import cn.evmerix.zhongpin.ui.user.item.BuyRecordActivity;

import org.greenrobot.eventbus.EventBus;

public class OrderIntegralPaySuccessActivity extends BaseHeadActivity {

    private TextView mSuccess;
    /**
     * Cleared by either way of leaving the screen, so the delayed jump does not open the purchase
     * record after the user has gone.
     */
    private boolean isStart = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, OrderIntegralPaySuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_integral_pay_success);
        initHead();

        init();
    }

    private void init() {
        mSuccess = findViewById(R.id.text1);
        //刷新购物车
        EventBus.getDefault().post(new UpDateShoppingCarNumberEven());
        //刷新拼购触发的资金 更新拼购资金推送到我的界面更新
        EventBus.getDefault().post(new OrderIntegralPaySuccessEven());

        UserInfoLoadService.start(this);//更新资金账户信息

        // Posting on the text view schedules the jump on the main thread after 2000 ms; isStart is
        // checked only when it runs, not when it is scheduled.
        mSuccess.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isStart) {
                    BuyRecordActivity.Companion.start(OrderIntegralPaySuccessActivity.this);
                    finish();
                }
            }
        }, 2000);
    }

    private void initHead() {
        getBaseHeadView().showTitle("成功跳转");
        getBaseHeadView().showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStart = false;
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Setting the flag after super still works because the delayed runnable is checked later
        // on the same thread.
        isStart = false;
    }
}
