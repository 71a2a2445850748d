/*
 * Hosts two shopping cart tabs, points group-buy and regular goods, in a ViewPager linked to a
 * TabLayout. Tab titles and fragments are matched by index, so titles[i] labels mFragments.get(i).
 */
package cn.evmerix.zhongpin.ui.shoppingCart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.evmerix.zhongpin.R;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class ShoppingCartFragment extends Fragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPage;
    private ArrayList<Fragment> mFragments;

    public ShoppingCartFragment() {
    }

    /**
     * Order must match mFragments; getCount uses this array's length, so both must hold the same
     * number of entries.
     */
    private String[] titles = {"积分拼购", "商品购买"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        mTabLayout = view.findViewById(R.id.tabLayout);
        mViewPage = view.findViewById(R.id.viewPage);


        //设置ViewPage适配器
        ViewPageAdapter viewPageAdapter = new ViewPageAdapter(getChildFragmentManager());

        mViewPage.setAdapter(viewPageAdapter);

        mTabLayout.setupWithViewPager(mViewPage);


        // Filling the list after setAdapter works because ViewPager asks getItem for pages only at
        // its first layout, after initView returns.
        mFragments = new ArrayList<>();
        mFragments.add(new ShoppingCarScoreGoodsFragment());
        mFragments.add(new ShoppingCarGoodsFragment());


    }

    /**
     * Uses the child fragment manager, so the two pages belong to this fragment, not the activity.
     */
    class ViewPageAdapter extends FragmentPagerAdapter {

        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
