package cn.evmerix.libOss.glide;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads image URLs into views with a placeholder, which also stands in when the load fails. The
 * sized loaders ask for a width of a part of the screen and a height of width * ratio.
 */
public class ImageLoaderHelper {

    public static void loadAvatar(Context context, String url, ImageView view, int placeholder) {
        GlideApp.with(context).load(url).placeholder(placeholder).error(placeholder).dontAnimate().into(view);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder) {
        GlideApp.with(context).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    public static void loadTinyImage(Context context, String url, ImageView view, int placeholder, double ratio) {
        loadSized(context, url, view, placeholder, 4, ratio);
    }

    public static void loadSmallImage(Context context, String url, ImageView view, int placeholder, double ratio) {
        loadSized(context, url, view, placeholder, 3, ratio);
    }

    public static void loadHalfScreenImage(Context context, String url, ImageView view, int placeholder, double ratio) {
        loadSized(context, url, view, placeholder, 2, ratio);
    }

    public static void loadLargerImage(Context context, String url, ImageView view, int placeholder, double ratio) {
        loadSized(context, url, view, placeholder, 1, ratio);
    }

    private static void loadSized(Context context, String url, ImageView view, int placeholder, int part, double ratio) {
        int width = context.getResources().getDisplayMetrics().widthPixels / part;
        GlideApp.with(context).load(url).placeholder(placeholder).error(placeholder)
                .override(width, (int) (width * ratio)).centerCrop().into(view);
    }
}
