/*
 * Set as the click listener on each banner image, holding the adapter that made it. Its onClick
 * does nothing.
 */
package com.quarilia.mit_atrade.commons.base.adapter;

import android.view.View;

final class BannerClickListener implements View.OnClickListener {
	final BannerPagerAdapter owner;

	BannerClickListener(BannerPagerAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
	}

}
