/*
 * An EventBus subscriber index built once, when the class loads. A static initializer fills a map
 * from each subscriber class to its handler descriptors, and each descriptor gives a method name,
 * an event type and a thread mode. When an EventBus is set up with this index, getSubscriberInfo
 * looks up the exact class being registered. Every handler listed here runs on the main thread,
 * and one event type can reach several classes; for example, LogoutEvent reaches UserFragment,
 * both shopping-cart fragments and MainActivity.
 */
package com.example.myapp;

import cn.evmerix.data.http.event.InvalidTokenEvent;
import cn.evmerix.libpay.event.PaySuccessEvent;
import cn.evmerix.zhongpin.event.AddGoodsCarEven;
import cn.evmerix.zhongpin.event.AddScoreGoodsCarEven;
import cn.evmerix.zhongpin.event.ConfirmReciveEvent;
import cn.evmerix.zhongpin.event.JumpToTab;
import cn.evmerix.zhongpin.event.LoginSuccessEven;
import cn.evmerix.zhongpin.event.LogoutEvent;
import cn.evmerix.zhongpin.event.OrderIntegralPaySuccessEven;
import cn.evmerix.zhongpin.event.RegisterEvent;
import cn.evmerix.zhongpin.event.UpDateShoppingCarNumberEven;
import cn.evmerix.zhongpin.event.UserInfoLoadSuccessfulEvent;
import cn.evmerix.zhongpin.ui.MainActivity;
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity;
import cn.evmerix.zhongpin.ui.index.IndexFragment;
import cn.evmerix.zhongpin.ui.order.submit.ConfirmPayActivity;
import cn.evmerix.zhongpin.ui.shoppingCart.fragment.ShoppingCarGoodsFragment;
import cn.evmerix.zhongpin.ui.shoppingCart.fragment.ShoppingCarScoreGoodsFragment;
import cn.evmerix.zhongpin.ui.user.UserEditActivity;
import cn.evmerix.zhongpin.ui.user.UserFragment;
import cn.evmerix.zhongpin.ui.user.item.integralOrder.BuyGoodsRecordFragment;
import cn.evmerix.zhongpin.ui.user.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Written only by putIndex, which is called only from the static block below, so after class
     * loading the map is only read.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument is SimpleSubscriberInfo's shouldCheckSuperclass flag, which lets
        // EventBus also examine the subscriber's superclasses.
        putIndex(new SimpleSubscriberInfo(LoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRegisterSucess", RegisterEvent.class, ThreadMode.MAIN),
        }));

        // The same method name appears with two event types. EventBus resolves each entry by both
        // name and parameter type, so these must be overloads in UserFragment.
        putIndex(new SimpleSubscriberInfo(UserFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoLoadSuccess", UserInfoLoadSuccessfulEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoLoadSuccess", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", PaySuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GoodsDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessage", OrderIntegralPaySuccessEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRecive", ConfirmReciveEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ShoppingCarGoodsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessage", LoginSuccessEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", AddGoodsCarEven.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ShoppingCarScoreGoodsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessage", LoginSuccessEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessage", AddScoreGoodsCarEven.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ConfirmPayActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessage", PaySuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UserEditActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoLoadSuccessFully", UserInfoLoadSuccessfulEvent.class, ThreadMode.MAIN),
        }));

        // Method names are matched exactly, so both "onEvent" and "onEven" must exist in
        // MainActivity with these parameter types. If one does not match, EventBus throws when the
        // activity registers.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", JumpToTab.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", InvalidTokenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEven", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEven", UpDateShoppingCarNumberEven.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BuyGoodsRecordFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRefresh", ConfirmReciveEvent.class, ThreadMode.MAIN),
        }));

        // LoginActivity also lists RegisterEvent, so a single posted RegisterEvent reaches every
        // registered instance of either class.
        putIndex(new SimpleSubscriberInfo(IndexFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRegisterSucess", RegisterEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // Keyed by subscriber class; adding the same class twice would overwrite the earlier
        // entry.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // The lookup uses the exact class only, so a subclass that has no entry of its own gets
        // null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
