/*
 * Shows one entry each for system, order and discount messages, and tapping an entry opens the
 * matching list page. onCreate only sets up the views, titles, icons and click handlers. Data
 * arrives in onResume, which calls load on every return to the foreground. load fetches a single
 * summary through centralityMessList, and setData copies a summary line, a time and an unread
 * count into each entry whose section is present. Entering the page is gated on
 * LoginHelper.isLogin, so start does nothing for a user who is not logged in.
 */
package cn.evmerix.zhongpin.ui.user.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.data.data.bean.user.MessageListBean;
import cn.evmerix.data.data.bean.user.MessageUserCenterBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.provider.user.UserRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.adapter.MessageCenterAdapter;
import cn.evmerix.zhongpin.utils.LoginHelper;
import cn.evmerix.zhongpin.view.ItemMessageCenterView;

/**
 * description：消息中心页面
 */
public class MessageCenterActivity extends BaseHeadActivity {

    private UserRepository mUserRepository;
    private ItemMessageCenterView mItemSystemMessage;
    private ItemMessageCenterView mItemOrderMessage;
    private ItemMessageCenterView mItemDiscountMessage;
    private MessageCenterAdapter mAdapter;

    /**
     * When LoginHelper.isLogin returns false, no activity is started and the caller gets no other
     * signal.
     */
    public static void start(Context context) {
        if(LoginHelper.isLogin(context)) {
            Intent intent = new Intent(context, MessageCenterActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * No request is made here; onResume always follows onCreate and performs the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        mUserRepository = new UserRepository();
        initToolbar();
        initView();
        initListener();
    }

    /**
     * Each entry opens its own list page. Returning from that page triggers onResume again, so the
     * unread counts are fetched afresh.
     */
    private void initListener() {
        mItemSystemMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemMessageActivity.start(MessageCenterActivity.this);
            }
        });
        mItemOrderMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderMessageActivity.start(MessageCenterActivity.this);
            }
        });
        mItemDiscountMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiscountMessageActivity.start(MessageCenterActivity.this);
            }
        });
    }

    private void initToolbar() {
        getBaseHeadView().showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getBaseHeadView().showTitle("消息中心");
    }

    /**
     * Icon and title are fixed here; summary, time and unread count stay empty until setData fills
     * them.
     */
    private void initView() {
        mItemSystemMessage = findViewById(R.id.itemSystemMessage);
        mItemOrderMessage = findViewById(R.id.itemOrderMessage);
        mItemDiscountMessage = findViewById(R.id.itemDiscountMessage);

        mItemSystemMessage.setIcon(R.drawable.ic_circle_system_message);
        mItemSystemMessage.setMessageTitle("系统消息");

        mItemOrderMessage.setIcon(R.drawable.ic_circle_order_message);
        mItemOrderMessage.setMessageTitle("订单消息");

        mItemDiscountMessage.setIcon(R.drawable.ic_circle_discount_message);
        mItemDiscountMessage.setMessageTitle("优惠通知");
    }

    /**
     * Completion and errors are ignored, so a failed request leaves the entries showing whatever
     * the last successful load set.
     */
    private void load() {
        mUserRepository.centralityMessList(new DataCallBack<MessageUserCenterBean>() {
            @Override
            public void onSuccess(MessageUserCenterBean messageUserCenterBean) {
                setData(messageUserCenterBean);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(ApiErrorBean apiErrorBean) {
            }
        });
    }

    /**
     * Each of the three sections is optional: a null section leaves its entry untouched rather
     * than clearing it. The summary text comes from a different field for each type: content for
     * system, the first trade item's name for orders, and name for discounts.
     */
    private void setData(MessageUserCenterBean messageUserCenterBean) {
        if(messageUserCenterBean.getSystem() != null) {
            MessageListBean messageListBean = messageUserCenterBean.getSystem();
            mItemSystemMessage.setSummary(messageListBean.getData().getContent());
            mItemSystemMessage.setTime(messageListBean.getCreated_at());
            mItemSystemMessage.setUnReadNum(messageListBean.getNot_read_count());
        }

        if(messageUserCenterBean.getTrade() != null) {
            MessageListBean messageListBean = messageUserCenterBean.getTrade();
            // Needs getData() to be non-null and its trade item list to have at least one element;
            // an empty list makes get(0) throw IndexOutOfBoundsException.
            mItemOrderMessage.setSummary(
                    messageListBean.getData().getTrade_items().get(0).name);
            mItemOrderMessage.setTime(messageListBean.getCreated_at());
            mItemOrderMessage.setUnReadNum(messageListBean.getNot_read_count());
        }

        if(messageUserCenterBean.getCustom() != null) {
            MessageListBean messageListBean = messageUserCenterBean.getCustom();
            mItemDiscountMessage.setSummary(messageListBean.getData().getName());
            mItemDiscountMessage.setTime(messageListBean.getCreated_at());
            mItemDiscountMessage.setUnReadNum(messageListBean.getNot_read_count());
        }
    }

    /**
     * Reloading on every resume keeps unread counts current after a list page has marked messages
     * read.
     */
    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the repository created in onCreate, after the base teardown.
        mUserRepository.onDestroy();
    }
}
