/*
 * Shows a confirmation dialog for one pre-order row when that row's button is clicked. The clicked
 * view's tag carries the PreOrderRecord that PreOrderDetailAdapter attaches. The dialog fills an
 * inflated layout from that record and then hands off to OK and cancel listeners.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.trapattern.common.model.PreOrderRecord;
import com.quarilia.mit_atrade.xsjy.F142.R;

final class OrderConfirmClickListener implements View.OnClickListener {
	
	/**
	 * Gives the context used for both the dialog builder and the layout inflater.
	 */
	final PreOrderDetailAdapter adapter;
	
	OrderConfirmClickListener(PreOrderDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		// The tag must be a PreOrderRecord, or this cast throws ClassCastException.
		final PreOrderRecord preOrderRecord = (PreOrderRecord) v.getTag();
		ConfirmDialog.ConfirmDialogBuilder builder 
			= new ConfirmDialog.ConfirmDialogBuilder(adapter.context);
		View contentView = LayoutInflater.from(adapter.context)
				.inflate(
						R.layout.confirm_order_dialog, null);
		((TextView) contentView.findViewById(R.id.kind_id))
				.setText(preOrderRecord.getWareName());
		TextView orderDirText= (TextView) contentView.findViewById(R.id.order_direction);
		// Direction "1" shows the purchase label; any other value, including null, shows the sale
		// label.
		if ("1".equals(preOrderRecord.getDirection())) {
			orderDirText.setText("采购");
		} else {
			orderDirText.setText("销售");
		}
		LinearLayout orderTypelayout = (LinearLayout) contentView.findViewById(R.id.ll_order_type);
		// The order-type row is hidden for every pre-order confirmation.
		orderTypelayout.setVisibility(View.GONE);
		TextView priceText =(TextView) contentView.findViewById(R.id.kind_price);
		// The formatted price is shown unless the record's num is blank or the price formats to
		// "0"; in either case the market-price label is shown.
		if ((!"".equals(preOrderRecord.getNum().trim())) && !"0".equals(NumberUtils.formatWithPlaceholder(
				preOrderRecord.getPrice(), 2))) {
			priceText.setText(NumberUtils.formatWithPlaceholder(preOrderRecord.getPrice(), 2));
		} else {
			priceText.setText("市价");
		}
		((TextView) contentView.findViewById(R.id.kind_num)).setText(preOrderRecord.getNum());
		builder.setContentView(contentView);
		builder.setTitle("入单信息确认");
		// The OK listener is given both this listener and the record the dialog describes.
		builder.setPositiveButton("确定", new OrderConfirmOkListener(this, preOrderRecord));
		builder.setNegativeButton("取消", new OrderConfirmCancelListener(this));
		builder.create().show();
	}

}
