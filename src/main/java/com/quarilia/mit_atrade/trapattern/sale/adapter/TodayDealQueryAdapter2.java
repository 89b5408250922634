/*
 * Binds today's deal records, each a map of string fields keyed by names such as CONTNO, TIME and
 * PRICE, to rows of an eight-column list item. getView inflates one row view for a position the
 * first time that position is asked for. It stores a ViewHolder of the row's text views on that
 * view and returns the same view on later calls. Each present, non-empty field is then written
 * into its text view, with the price and the trade side given their own display rules.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 当日成交
 */
public final class TodayDealQueryAdapter2<T> extends BaseArrayAdapter<T> {

	/**
	 * Row views keyed by list position. getView fills this lazily and nothing clears it, so every
	 * position shown keeps its own view for the adapter's lifetime.
	 */
	private SparseArray<View> views;
	
	public TodayDealQueryAdapter2(Context context, ArrayList<T> objects) {
		super(context, objects);
		views = new SparseArray<View>();
	}

	@SuppressLint("InflateParams")
	@Override
	public final View getView(int p, View v, ViewGroup vg) {
		
		View convertView = null;
		ViewHolder mHolder = null;
		
		// The framework's recycled view argument is not used. Reuse depends only on whether this
		// position already has a cached view.
		if (views.get(p) == null) {
			mHolder = new ViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.sale_trade_today_deal_query_list_item,
					null);
			mHolder.orderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
			mHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
			mHolder.wareId = (TextView) convertView.findViewById(R.id.tv_ware_id);
			mHolder.wareName = (TextView) convertView.findViewById(R.id.tv_ware_name);
			mHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
			mHolder.num = (TextView) convertView.findViewById(R.id.tv_num);
			mHolder.bailMoney = (TextView) convertView.findViewById(R.id.tv_bail_money);
			mHolder.commMoney = (TextView) convertView.findViewById(R.id.tv_comm_money);
			convertView.setTag(mHolder);
			views.put(p, convertView);
		} else {
			convertView = views.get(p);
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Items are expected to be maps. Fields read through a CharSequence or String cast must
		// hold strings, or the cast throws.
		@SuppressWarnings("unchecked")
        final Map<String, Object> item = (Map<String, Object>) getItem(p);
		if (item != null) {
			
			// Fields that MapUtils.hasKeyValue reports as missing or empty are skipped, so the
			// text view keeps whatever it last showed.
			if( MapUtils.hasKeyValue( item, "CONTNO" ) ){
				mHolder.orderNo.setText( (CharSequence) item.get("CONTNO") );
			}

			if( MapUtils.hasKeyValue( item, "TIME" ) ){
				ViewFormatUtils.setFormattedText(mHolder.time, ViewFormatUtils.STYLE_WHITE, (String)item.get("TIME"), ViewFormatUtils.FORMAT_TIME);
			}

			if( MapUtils.hasKeyValue( item, "WAREID" ) ){
				mHolder.wareId.setText( (CharSequence) item.get("WAREID") );
			}

			if( MapUtils.hasKeyValue( item, "WARENAME" ) ){
				mHolder.wareName.setText( (CharSequence) item.get("WARENAME") );
			}

			if( MapUtils.hasKeyValue( item, "PRICE" ) ){
				// A PRICE that parses to zero, for example "0.00", is shown as the market-price
				// label 市价 instead of a number.
				if( 0.0d == NumberUtils.parseDoubleOrZero( (String) item.get("PRICE") ) ){
					mHolder.price.setText( "市价" );
				}else{
					mHolder.price.setText( NumberUtils.formatWithPlaceholder( (String) item.get("PRICE"), 2 ) );
				}
			}

			if( MapUtils.hasKeyValue( item, "NUM" ) ){
				mHolder.num.setText( NumberUtils.formatWithPlaceholder( (String) item.get("NUM"), 2 ) );
			}

			if( MapUtils.hasKeyValue( item, "CONTMONEY" ) ){
				mHolder.bailMoney.setText( NumberUtils.formatWithPlaceholder( (String) item.get("CONTMONEY"), 2 ) );
			}

			if( MapUtils.hasKeyValue( item, "BUYORSAL" ) ){
				// Only the exact code "B" shows red 采购. Any other value, such as "S", shows green
				// 销售.
				if("B".equals(item.get("BUYORSAL"))){
					mHolder.commMoney.setTextColor(context.getResources().getColor(R.color.red));
					mHolder.commMoney.setText( "采购");
				}else{
					mHolder.commMoney.setTextColor(context.getResources().getColor(R.color.green));
					mHolder.commMoney.setText( "销售");
				}
			}

		}

		return convertView;
	}
	
	private static final class ViewHolder{
		TextView orderNo, // 成交编号
				 time, // 时间
				 wareId, // 商品编号
				 wareName, // 商品名称
				 num, // 数量
				 price, // 价格
				 bailMoney, // 保证金
				 commMoney; // 采购/销售
	}

}
