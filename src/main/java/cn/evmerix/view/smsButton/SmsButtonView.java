/*
 * A TextView used as the get-code button for SMS codes, with no state kept between calls. Its
 * label comes from string resources, and its enabled flag is set only by startCountTime and the
 * timer it starts.
 */
package cn.evmerix.view.smsButton;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.evmerix.view.R;

/**
 * "Get code" button for SMS codes: startCountTime disables it and counts 60 seconds down on it.
 */
public class SmsButtonView extends TextView {

    public SmsButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountTime() {
        setEnabled(false);
        // The timer runs 60000 ms in 1000 ms steps and is not kept in a field. Once started, it
        // runs on even if startCountTime is called again.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time is cut down to whole seconds, so 59,400 ms left shows 59.
                setText(getContext().getString(R.string.view_sms_count_down, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // The button is enabled again only here, so it stays disabled for the whole
                // countdown.
                setEnabled(true);
                setText(R.string.view_sms_get_code);
            }
        }.start();
    }
}
