/*
 * Inherits all its behaviour from Umeng's WeChat callback activity.
 */
package cn.evmerix.zhongpin.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
