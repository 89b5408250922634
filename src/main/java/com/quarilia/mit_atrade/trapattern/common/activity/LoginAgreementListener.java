/*
 * Saves the state of the agreement checkbox in preferences under the key "rsxy". A tick stores
 * "yes" and clearing the tick stores "no", so each change overwrites the last saved value.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.widget.CompoundButton;

import com.quarilia.mit_atrade.commons.util.PrefUtil;

/**
 * 
 * 复选框:同意协议选项 保存到Preferences
 */
final class LoginAgreementListener implements CompoundButton.OnCheckedChangeListener {
	LoginAgreementListener(final AtyLogin aty) {
		this.aty = aty;
	}

	final AtyLogin aty;
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked == true) {
			PrefUtil.putString(aty, "rsxy", "yes");
		} else {
			PrefUtil.putString(aty, "rsxy", "no");
		}
	}

}
