/*
 * Returns the list row the user taps to the activity that started AtyChooseXsjyGp, as a result
 * with code 2.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * AtyChooseXsjyGp的列表ItemClick监听器
 */
final class GpItemClickListener implements AdapterView.OnItemClickListener {

	/** Acitvity控制句柄 */
	final AtyChooseXsjyGp gpActivity;

	/** 构造方法
	 *
	 * @param atyCtrl Acitvity控制句柄
	 */
	GpItemClickListener(AtyChooseXsjyGp atyCtrl) {
		gpActivity = atyCtrl;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, String> data = new HashMap<>();
		// Tap positions are offset by one from dataList indexes, so position 1 reads element 0; a
		// tap at position 0 would ask for index -1 and throw.
		data = (Map<String, String>) gpActivity.dataList.get(position - 1);
		Intent intent = new Intent();
		// The row map goes into the "map" extra as a Serializable, which is the key and type
		// XsyjAtyZhaipaiTrun.onActivityResult reads back.
		intent.putExtra("map", (Serializable) data);
		// Result code 2 is the only code the caller's onActivityResult accepts for request 1.
		gpActivity.setResult(2, intent);
		gpActivity.finish();
	}
}
