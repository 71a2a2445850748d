/*
 * Handles JPush broadcast actions. Registration ids and custom messages are only logged. A
 * received notification whose extras JSON has type "win" opens the win dialog when the app is in
 * the foreground. An opened notification is routed by openNotification to a screen chosen from the
 * same "type" field. Both paths post HomeWinEvent for "win". When the app is in the background,
 * the target screen is started on top of the app's launch intent, so backing out lands inside the
 * app.
 */
package cn.evmerix.zhongpin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.evmerix.base.util.CommonUtil;
import cn.evmerix.zhongpin.event.HomeWinEvent;
import cn.evmerix.zhongpin.ui.DialogActivityHomeWin;
import cn.evmerix.zhongpin.ui.user.MyCouponActivity;
import cn.evmerix.zhongpin.ui.user.item.integralOrder.IntegralOrderActivity;
import cn.evmerix.zhongpin.ui.user.message.DiscountMessageActivity;
import cn.evmerix.zhongpin.ui.user.message.MessageCenterActivity;
import cn.evmerix.zhongpin.ui.user.message.OrderMessageActivity;
import cn.evmerix.zhongpin.ui.user.message.SystemMessageActivity;
import cn.evmerix.zhongpin.utils.Foreground;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceive extends BroadcastReceiver {
    private static final String TAG = "MyReceive";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction());

        // The constant string is compared against the action, so a null action falls through to
        // the unhandled branch without throwing.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "收到了自定义消息。消息内容是：" + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "收到了通知");
            // 判断App是否在前台
            if (Foreground.get().isForeground()) {
                // The extras string is expected to be a JSON object with a "type" key.
                String message = bundle.getString("cn.jpush.android.EXTRA");

                // The app's own launch intent is meant to sit beneath the dialog when both are
                // started together.
                Intent nowAppIntent = CommonUtil.getOpenAppIntent(context, "cn.evmerix.zhongpin");
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    if (jsonObject.getString("type").equals("win")) {
                        Intent intent2 = new Intent(context, DialogActivityHomeWin.class);
                        // Starting an activity from a receiver context, which is not an Activity,
                        // requires FLAG_ACTIVITY_NEW_TASK.
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Posts HomeWinEvent on the default EventBus so registered subscribers
                        // learn of the win. The event has no payload.
                        EventBus.getDefault().post(new HomeWinEvent());
                        if (Foreground.get().isForeground()) {
                            context.startActivities(new Intent[]{intent2});
                        } else {
                            context.startActivities(new Intent[]{nowAppIntent, intent2});
                        }
                    }
                } catch (JSONException e) {
                    // A malformed payload, or one without "type", only prints a stack trace, and
                    // no activity is started.
                    e.printStackTrace();
                } catch (NullPointerException e){
                    // Null values met while reading or parsing the payload are swallowed the same
                    // way.
                    e.printStackTrace();
                }
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");

            openNotification(context, bundle);
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 打开通知
     * @param context 上下文
     * @param bundle 通知数据
     */
    private void openNotification(final Context context, Bundle bundle) {
        // myValue is the raw extras JSON string attached to the notification.
        String myValue = bundle.getString("cn.jpush.android.EXTRA");
        try {
            // The launch intent for the app package serves as the fallback target and as the
            // bottom of the back stack when the app is backgrounded.
            Intent intent = CommonUtil.getOpenAppIntent(context, "cn.evmerix.zhongpin");

            JSONObject extrasJson = new JSONObject(myValue);
            // targetIntent stays null for any type that matches none of the checks below.
            Intent targetIntent = null;
            try {
                // A missing "type" key throws JSONException here, which the inner catch handles,
                // leaving targetIntent null.
                String type = extrasJson.getString("type");
                if (type.equals("win")) {
                    targetIntent = new Intent(context, IntegralOrderActivity.class);
                    EventBus.getDefault().post(new HomeWinEvent());
                }
                // The checks are separate ifs, but the type strings are distinct, so at most one
                // branch assigns. For example, "order" selects OrderMessageActivity and "ticket"
                // selects MyCouponActivity.
                if (type.equals("message-custom") || type.equals("custom")){
                    targetIntent = new Intent(context, DiscountMessageActivity.class);
                }
                if (type.equals("order")){
                    targetIntent = new Intent(context, OrderMessageActivity.class);
                }
                if (type.equals("message-system")){
                    targetIntent = new Intent(context, SystemMessageActivity.class);
                } else if (type.equals("message")){
                    targetIntent = new Intent(context, MessageCenterActivity.class);
                } else if (type.equals("ticket")){
                    targetIntent = new Intent(context, MyCouponActivity.class);
                }
                // For an unrecognized type, targetIntent is still null, so this call throws. The
                // inner catch then leaves it null, and the app is opened alone.
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }catch (Exception e){
                e.printStackTrace();
            }
            if (targetIntent != null) {
                // In the foreground only the target is started. In the background the launch
                // intent goes first, so the target opens on top of the app.
                if (Foreground.get().isForeground()) {
                    context.startActivities(new Intent[]{targetIntent});
                } else {
                    context.startActivities(new Intent[]{intent, targetIntent});
                }
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Invalid extras JSON still brings the user into the app rather than doing nothing.
            context.startActivity(CommonUtil.getOpenAppIntent(context, "cn.evmerix.zhongpin"));
            Log.w(TAG, "Unexpected: extras is not a valid json", e);
            return;
        }

    }
}
