// Stand-in for ConvenientBanner's OnItemClickListener (com.bigkoo.convenientbanner): told the index of
// the banner page that was clicked.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
