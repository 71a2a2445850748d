/*
 * Shows a banner of image pages in a ViewPager, with a row of dot indicators under it. start()
 * rebuilds the dots, installs a new adapter that creates an ImageView for each URL as it is
 * needed, and replaces the page listener. That listener recolours the dots to follow the current
 * page. A click on a page reports that page's index to the listener set through
 * setBannerClickListener.
 */
package cn.evmerix.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;

import java.util.List;

import cn.evmerix.view.R;

/**
 * Banner: swipeable pages of images loaded from URLs, with a row of page dots; a click on a page tells
 * the listener its index.
 */
public class BannerView extends FrameLayout {

    /**
     * Both views come from the inflated view_banner layout, which is attached to this FrameLayout.
     */
    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemClickListener bannerClickListener;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_banner, this);
        viewPager = findViewById(R.id.view_banner_pager);
        indicatorLayout = findViewById(R.id.view_banner_indicator);
    }

    public void setBannerHeight(int height) {
        // Changes the pager's existing layout params, so the layout must give it some; the dots
        // are left as they are.
        viewPager.getLayoutParams().height = height;
        viewPager.requestLayout();
    }

    public void setBannerClickListener(OnItemClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    public void start(List<String> urls, int placeholderRes) {
        // Uses the library's own normal and selected dot drawables.
        start(urls, R.drawable.view_banner_indicator_normal, R.drawable.view_banner_indicator_selected, placeholderRes);
    }

    public void start(final List<String> urls, final int indicatorNormal, final int indicatorSelected, final int placeholderRes) {
        // Clearing first lets start() be called again without leaving dots from the previous list.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            ImageView dot = new ImageView(getContext());
            // The padding is raw pixels, 6 px on each side of each dot.
            dot.setPadding(6, 0, 6, 0);
            // The dot for page 0 starts out selected, the first page shown.
            dot.setImageResource(i == 0 ? indicatorSelected : indicatorNormal);
            indicatorLayout.addView(dot);
        }
        // The adapter captures the urls list, so its size must not change while this adapter is in
        // use.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext()).load(urls.get(position)).placeholder(placeholderRes).into(image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time, so a listener set after start() still receives
                        // clicks.
                        if (bannerClickListener != null) {
                            bannerClickListener.onItemClick(position);
                        }
                    }
                });
                container.addView(image);
                // The view itself is the key object, which is why isViewFromObject compares by
                // identity.
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Removes the listener added by an earlier start() so that only the current dot drawables
        // are applied.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each dot is set to selected or normal, so exactly one is lit: the one at the new
                // position.
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(i == position ? indicatorSelected : indicatorNormal);
                }
            }
        });
    }
}
