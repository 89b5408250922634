/*
 * Binds push message items to rows built from item_push, showing the message ID, title, content
 * and a send time. Rows are reused through a ViewHolder stored in each view's tag, so findViewById
 * runs only when a row is first inflated. The time shows only the clock part for messages sent
 * today, and only the date otherwise.
 */
package com.quarilia.mit_atrade.trapattern.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.trapattern.common.model.MsgInfo;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class PushAdapter<T> extends BaseArrayAdapter<T>{
	
	/**
	 * 构造
	 * 
	 * @param context
	 * @param data
	 */
	public PushAdapter(Activity context,
			ArrayList<T> data) {
		super(context, data);
	}

	@SuppressLint("SimpleDateFormat")
	public View getView(int position, View convertView,
			ViewGroup parent) {

		// Items must be MsgInfo instances whatever T is; any other type fails this cast.
		MsgInfo msgInfo = (MsgInfo)this.getItem(position);
		
		ViewHolder viewHolder = null;
		
		if (convertView == null){
			//创建view holder
			viewHolder = new ViewHolder();
			
			//创建View
			convertView = ((Activity)this.context).getLayoutInflater().inflate(R.layout.item_push, null);
			
			//为view holder设置属性
			viewHolder.msgId = (TextView)convertView.findViewById(R.id.push_msg_id);
			viewHolder.content = (TextView)convertView.findViewById(R.id.push_content);
			viewHolder.time = (TextView)convertView.findViewById(R.id.push_time);
			viewHolder.title = (TextView)convertView.findViewById(R.id.push_title);
			
			//将view holder置入view
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		//设置ID
		viewHolder.msgId.setText("ID:"+msgInfo.getMsgId());
		//设置标题
		viewHolder.title.setText(msgInfo.getTitle());
		//设置正文内容
		viewHolder.content.setText(msgInfo.getContent());
		//设置发送时间
		if(null == msgInfo.getUpdateTime() || msgInfo.getUpdateTime().length() <=18){
			viewHolder.time.setText("未知");
		}else{
			// For that format, characters 0 to 9 are the date, and everything from index 11 on is
			// the time, which skips the separator at index 10.
			String time = msgInfo.getUpdateTime().substring(0,10);
      String hour = msgInfo.getUpdateTime().substring(11);
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
      // Today is formatted in the same yyyy-MM-dd pattern so that the plain string comparison
      // matches.
      String today = simpleDateFormat.format(Calendar.getInstance().getTime());
      if(today.equals(time)){
      	viewHolder.time.setText(hour);
      }else{
      	viewHolder.time.setText(time);
      }
		}
			
		return convertView;
	}
	
    private final class ViewHolder{
    	TextView msgId;  //消息ID
    	TextView title;   //消息标题
    	TextView content;  //消息正文
    	TextView time;   //时间
    }
}
