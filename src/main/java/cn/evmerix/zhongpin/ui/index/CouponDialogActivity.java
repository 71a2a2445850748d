/*
 * A full-screen coupon prompt that shows one of two images, chosen by the int extra "code" that
 * start puts on the Intent, and sends a tap on that image to a different screen. With GET_CODE, or
 * with no extra at all, the image tap opens the login screen. With any other value, such as
 * VIEW_CODE, it opens the user's coupon list. Either tap, or a tap on the close view, ends the
 * activity.
 */
package cn.evmerix.zhongpin.ui.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ui.user.MyCouponActivity;
import cn.evmerix.zhongpin.ui.user.login.LoginActivity;
import cn.evmerix.zhongpin.utils.StatusBarUtil;

public class CouponDialogActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int GET_CODE = 110;
    public static final int VIEW_CODE = 111;

    private View closeBtn;
    private ImageView ivOption;
    private int mCode;

    public static void start(Context context, int code) {
        Intent intent = new Intent(context, CouponDialogActivity.class);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.Companion.immersive(this);
        setContentView(R.layout.activity_coupon_dialog);
        initView();
        initListener();
    }

    private void initView() {
        closeBtn = findViewById(R.id.close);
        ivOption = findViewById(R.id.iv_option);
        // A missing extra falls back to GET_CODE. Any other value gets the second image, not only
        // VIEW_CODE; e.g. 111 or 5 both show bg_coupon_home_2.
        mCode = getIntent().getIntExtra("code", GET_CODE);
        if (mCode == GET_CODE) {
            ivOption.setImageResource(R.drawable.bg_coupon_home);
        } else {
            ivOption.setImageResource(R.drawable.bg_coupon_home_2);
        }
    }

    private void initListener() {
        closeBtn.setOnClickListener(this);
        ivOption.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;

            case R.id.iv_option:
                if (mCode == GET_CODE) {
                    LoginActivity.Companion.start(this);
                } else {
                    MyCouponActivity.Companion.start(this);
                }
                // The next screen is started first, and then the prompt closes, so it does not
                // stay in the back stack behind that screen.
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the prompt with no transition, on every path that
        // calls finish.
        overridePendingTransition(0, 0);
    }
}
