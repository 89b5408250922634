/*
 * Binds a list of PreOrderRecord items into rows that show ware id, name, price, quantity,
 * direction and send state, plus two buttons. Rows are cached per position. Each bind tags both
 * buttons with the row's record and attaches fresh click listeners that hold this adapter. The
 * record's state decides whether the row reads as unsent with active buttons or as sent with
 * disabled ones, so the confirm dialog can only be opened from rows in state "0".
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.trapattern.common.model.PreOrderRecord;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;

/**
 * 预委托列表adapter
 * @param <T>
 *
 */
public final class PreOrderDetailAdapter<T> extends BaseArrayAdapter<T> {
	
	/**
	 * One inflated row per position, kept for the life of the adapter; the convertView argument is
	 * never used.
	 */
	private SparseArray<View> views;
	
	/**
	 * Handler from the constructor, reachable by same-package classes that hold this adapter.
	 */
	Handler handler;

	/**
	 * 预委托列表adapter 构造方法
	 * 
	 * @param context 上下文
	 * @param items 列表数据
	 * @param handler 消息处理
	 */
	public PreOrderDetailAdapter(Context context, ArrayList<T> items, Handler handler) {
		super(context, items);
		views = new SparseArray<View>();
		this.handler = handler;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View convertView = null;
		ViewHolder holder = null;
		final PreOrderRecord preOrderRecord;
		if (views.get(position) == null) {
			holder = new ViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.sale_trade_pre_order_detail_list_item, null);
			holder.wareId = (TextView) convertView.findViewById(R.id.tv_wrae_id);
			holder.wareName = (TextView) convertView.findViewById(R.id.tv_ware_name);
			holder.remain = (TextView) convertView.findViewById(R.id.tv_ware_remain);
			holder.canSellNum = (TextView) convertView.findViewById(R.id.tv_can_s_num);
			holder.costPrice = (TextView) convertView.findViewById(R.id.tv_cost_price);
			holder.newPrice = (TextView) convertView.findViewById(R.id.tv_new_price);
			holder.floatButton = (Button) convertView.findViewById(R.id.tv_b_s_float);
			holder.marketValue = (Button) convertView.findViewById(R.id.tv_market_val);

			convertView.setTag(holder);
			views.put(position, convertView);
		} else {
			convertView = views.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Items are cast to PreOrderRecord whatever T is.
		preOrderRecord = (PreOrderRecord) this.getItem(position);
		if (preOrderRecord != null) {
			holder.wareId.setText(preOrderRecord.getWareId());
			holder.wareName.setText(preOrderRecord.getWareName());
			// A null price, a blank price, or a price that formats to "0" shows the market-price
			// label in the remain view; otherwise the two-place formatted price goes there.
			if ((preOrderRecord.getPrice() != null) && !"".equals(preOrderRecord.getPrice().trim()) &&
					 !"0".equals(NumberUtils.formatWithPlaceholder(preOrderRecord.getPrice(), 2))) {
				holder.remain.setText(NumberUtils.formatWithPlaceholder(preOrderRecord.getPrice(), 2));
			} else {
				holder.remain.setText("市价");
			}
			// A null or blank num leaves the quantity view unchanged.
			if ((preOrderRecord.getNum() != null) && !"".equals(preOrderRecord.getNum().trim())) {
				holder.canSellNum.setText(preOrderRecord.getNum());
			}
			if ("1".equals(preOrderRecord.getDirection())) {
				holder.costPrice.setText("采购");		
			} else {
				holder.costPrice.setText("销售");
			}
			// OrderConfirmClickListener reads this tag back as the record to confirm, so the tag
			// must be a PreOrderRecord.
			holder.floatButton.setTag(preOrderRecord);
			holder.floatButton.setOnClickListener(new OrderConfirmClickListener(this));
			holder.marketValue.setTag(preOrderRecord);
			holder.marketValue.setOnClickListener(new MarketValueClickListener(this));
			// Only state "0" counts as unsent; any other value, including null, marks the row as
			// sent and disables both buttons.
			if ("0".equals(preOrderRecord.getState())) {
				holder.newPrice.setText("未发送");
				holder.floatButton.setEnabled(true);
				holder.floatButton.setBackgroundResource(R.drawable.bg_normal_btn_active);
				holder.marketValue.setEnabled(true);
				holder.marketValue.setBackgroundResource(R.drawable.bg_normal_btn_active);
				
			} else {
				holder.newPrice.setText("已发送");
				holder.floatButton.setEnabled(false);
				holder.floatButton.setBackgroundResource(R.drawable.bg_normal_btn_default);
				holder.marketValue.setEnabled(false);
				holder.marketValue.setBackgroundResource(R.drawable.bg_normal_btn_default);
			}
		}
		return convertView;
	}
	
	private static final class ViewHolder {
		TextView wareId;
		TextView wareName;
		TextView remain;
		TextView canSellNum;
		TextView costPrice;
		TextView newPrice;
		Button floatButton;
		Button marketValue;
	}

}
