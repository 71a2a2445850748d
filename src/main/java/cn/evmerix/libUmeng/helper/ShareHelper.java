/*
 * Shares a web page through Umeng's share board, with its title, description and thumbnail.
 */
package cn.evmerix.libUmeng.helper;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Opens Umeng's share board for a web link with title, description and thumbnail.
 */
public class ShareHelper {

    public void openShare(Activity activity, String title, String description, String imageUrl, String url, UMShareListener listener) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        web.setThumb(new UMImage(activity, imageUrl));
        // The board offers only these five targets, in this order; the listener gets Umeng's
        // result for whichever one the user taps.
        new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .setCallback(listener)
                .open();
    }
}
