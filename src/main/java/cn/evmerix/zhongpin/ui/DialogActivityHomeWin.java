package cn.evmerix.zhongpin.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ui.user.item.integralOrder.IntegralOrderActivity;

/**
 * Pop-up shown when a push says the user won a draw. "Look" opens the won goods, "close" just
 * closes it.
 */
public class DialogActivityHomeWin extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_home_win);
        findViewById(R.id.homeWinLookBtn).setOnClickListener(this);
        findViewById(R.id.homeWinCloseBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.homeWinLookBtn) {
            IntegralOrderActivity.Companion.start(this);
        }
        finish();
    }
}
