/*
 * Opens the announcement screen from the home activity, using an explicit intent with the home
 * activity as context.
 */
package com.quarilia.mit_atrade;

import android.content.Intent;
import android.view.View;

import com.quarilia.mit_atrade.news.AtyAnnounce;

/**
 * 公告
 * 
 */
final class AnnounceClickListener implements View.OnClickListener {
	final AtyHome home;

	AnnounceClickListener(AtyHome home) {
		this.home = home;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(home, AtyAnnounce.class);
		home.startActivity(intent);
	}

}
