/*
 * A list item view that inflates the goods-points item layout into itself at construction and
 * exposes no setters.
 */
package cn.evmerix.zhongpin.view.itemIntegralByGoods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.evmerix.zhongpin.R;

public class ItemIntegralByGoodsView extends RelativeLayout {

    private Context mContext;

    public ItemIntegralByGoodsView(Context context) {
        this(context, null);
    }

    public ItemIntegralByGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemIntegralByGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        init(context);
    }

    private void init(Context context) {
        // Inflated against this parent for correct layout params, then added by hand because
        // attachToRoot is false.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_integral_by_goods, this, false);
        addView(rootView);
    }
}
