package com.quarilia.mit_atrade.information.activity;

import android.content.Intent;
import android.view.View;

import java.util.Map;

/**
 * Opens the details screen for the tapped banner, passing the banner's ID as AtyInforDetails
 * expects it.
 */
final class BannerClickListener implements View.OnClickListener {

    final InforBannerAdapter adapter;
    final int position;

    BannerClickListener(InforBannerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * The bannerList must not be empty when a click arrives, since the modulo below divides by its
     * size. For example, 5 banners at position 7 open banner 2.
     */
    @Override
    public final void onClick(View v) {
        // The pager position is endless, so it is folded back onto the banner list.
        Map<String, String> map = adapter.bannerList.get(position % adapter.bannerList.size());
        Intent intent = new Intent();
        intent.putExtra("ID", map.get("ID"));
        intent.setClass(v.getContext(), AtyInforDetails.class);
        v.getContext().startActivity(intent);
    }
}
