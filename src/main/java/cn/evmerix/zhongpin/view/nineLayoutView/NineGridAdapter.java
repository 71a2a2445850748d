package cn.evmerix.zhongpin.view.nineLayoutView;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Supplies the cells of a NineGridlayout: one view per entry of the list.
 */
public abstract class NineGridAdapter {
    protected Context context;
    protected List list;

    public NineGridAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    public abstract int getCount();

    public abstract String getUrl(int position);

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    /**
     * @param convertView the view this cell had before, to reuse, or null
     */
    public abstract View getView(int position, View convertView);
}
