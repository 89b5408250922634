/*
 * Lists the listings for one ware in pages of 20, for the side given by the launching intent.
 * onResume reads the type, ware_id and ware_name extras and loads page 1, and the refresh button
 * does the same. loadPage starts an EntrustPageTask that queries in the background with the JQ
 * pattern account. Its onPostExecute replaces dataList for page 1 or appends to it for later
 * pages, then notifies GpDetailAdapter, which was built on that same list. The page field is
 * shared by callers and the task: callers set it before a load, and the task rolls it back when a
 * page comes back empty.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.jq.JqQueryAdapter;
import com.quarilia.mit_atrade.trapattern.sale.adapter.GpDetailAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择挂牌
 * 
 */
public class AtyChooseXsjyGp extends AtyBase implements View.OnClickListener
{
    /**
     * Back closes the activity; refresh reloads from page 1.
     */
    private ImageButton backButton;
    private ImageButton refreshButton;
    private TextView wareIdView;
    private TextView wareNameView;
    
    /**
     * Both come from the intent extras; wareId is also sent as WAREID in every query.
     */
    private String wareId;
    private String wareName;

    private PullToRefreshListView listView;
    // ListView 内容适配器
    private GpDetailAdapter listAdapter;
    /**
     * The one list the adapter displays. It must be changed in place rather than replaced, or
     * notifyDataSetChanged would not show the new rows.
     */
    ArrayList<Map<String, String>> dataList;
    
    // 获取挂牌明细 Task
    private EntrustPageTask loadTask;
    
    // 当前页码
    int page = 0;
    
    /**
     * Read from the "type" extra: 0 sends BS "S", and any other value sends "B".
     */
    int tradeType;

    /**
     * 页码回到0，下一次加载第1页
     */
    final void resetPage()
    {
        // Sets page back to 0 so that the caller's next increment requests page 1.
        page = 0;
    }

    /**
     * 加载页数
     * 
     * @param page
     *            要加载的页数(当前页)
     */
    final void loadPage(int page)
    {
        // A task is created lazily on the first load and reused while it is still pending.
        if (loadTask == null)
        {
            loadTask = new EntrustPageTask();
        }

        // Without a network only a toast is shown, and the page field keeps whatever value the
        // caller already set.
        if (ViewFormatUtils.isNetworkAvailable(this))
        {
            if (loadTask.getStatus() == AsyncTask.Status.PENDING)
            {
                // The page number is stored on the task so that a later call made while this one
                // runs can restore it.
                loadTask.requestedPage = page;
                loadTask.execute(new String[] { String.valueOf(page) });
            } else if (loadTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                // While a task is running, the caller's page increment is undone by restoring the
                // page in flight. For example, if page 2 is loading and a caller bumps page to 3,
                // page goes back to 2.
                this.page = loadTask.requestedPage;
                LogUtil.error("AtyChooseXsjyGp", "请稍后，正在请求...");
            } else if (loadTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                // A finished AsyncTask cannot run again, so a new one is created for the requested
                // page.
                loadTask = new EntrustPageTask();
                loadTask.requestedPage = page;
                loadTask.execute(new String[] { String.valueOf(page) });
            }
        } else
        {
            ToastUtil.showToast(this, R.string.network_except);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        // 返回
        case R.id.returnImgBtn:
            // 返回上一个 Activity
            finish();
            break;
        // 刷新
        case R.id.ibtnRefresh:
        	// Resetting to 0 and then pre-incrementing loads page 1 and leaves page at 1, so
        	// onPostExecute clears the old rows.
        	page = 0;
            loadPage(++page);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must provide the back and refresh buttons, the two ware text views and the
        // pull-to-refresh list looked up below.
        setContentView(R.layout.aty_choose_sale_gp);

        backButton = (ImageButton) findViewById(R.id.returnImgBtn);
        refreshButton = (ImageButton) findViewById(R.id.ibtnRefresh);
        
        refreshButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        
        wareIdView = (TextView) findViewById(R.id.tv_ware_id);
        wareNameView = (TextView) findViewById(R.id.tv_ware_name);

        // 挂牌详情列表展示
        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
        // BOTH enables pulling in either direction; GpRefreshListener receives those gestures.
        listView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView.Mode.BOTH);
        
        // Created only if null, so the adapter always gets a non-null list.
        if (dataList == null)
        {
            dataList = new ArrayList<Map<String, String>>();
        }
        
        // 挂牌列表 listView Adapter
        listAdapter = new GpDetailAdapter(this, dataList);
        // The adapter holds dataList itself, which is why onPostExecute only needs
        // notifyDataSetChanged.
        listView.setAdapter(listAdapter);
        
        //列表项 项 点击
        listView.setOnItemClickListener(new GpItemClickListener(this));

        // 下拉与上拉刷新
        listView.setOnRefreshListener(new GpRefreshListener(this));
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// The launching intent must carry extras with an Integer "type" plus "ware_id" and
    	// "ware_name"; the unboxing of "type" needs it to be present.
    	if (getIntent() != null) {
    		tradeType = (Integer) getIntent().getExtras().get("type");  // type 买卖方式 0：卖， 1：买， 
    		wareId = getIntent().getExtras().getString("ware_id");
    		wareName = getIntent().getExtras().getString("ware_name");
    		
    		wareIdView.setText(wareId); //设置货物标识
    		wareNameView.setText(wareName);
    		
    		// Each resume reloads from page 1, which replaces any rows already loaded.
    		page = 0;
            // 加载挂牌明细
            loadPage(++page);
    	}

    }

    /**
     * 挂牌明细页详情分页
     */
    private final class EntrustPageTask extends AsyncTask
    {
        /**
         * The page number this task was started with, set by loadPage before execute.
         */
        int requestedPage;

        /**
         * 请求挂牌明细
         * 
         * @param params
         *            参数
         * @return 返回结果
         */
        private Map<String, Object> queryPage(String... params)
        {
            // Starts as an empty map, so an exception returns an empty map that isSuccess then
            // judges.
            Map<String, Object> result = new HashMap<String, Object>();
            JqQueryAdapter jqQueryAdapter = new JqQueryAdapter();

            Map<String, String> signMap = new HashMap<String, String>();

            // The request uses the JQ pattern account's trader id and password.
            PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(PatternType.JQ);
            try
            {
            	// 请求的参数
            	signMap.put("TRADERID", patternInfo.getTraderId());
            	signMap.put("TRADEPWD", patternInfo.getTradePassword());
            	
                signMap.put("WAREID", wareId);  //货物标识
                // Maps tradeType to the BS side code: 0 gives "S", and anything else gives "B".
                if (tradeType == 0) { //卖
                	 signMap.put("BS", "S");  
                } else {  //买
                	 signMap.put("BS", "B"); 
                }
                // params[0] is the page number that loadPage turned into a string.
                signMap.put("PAGE", params[0]); //页码
                // Page size is fixed at 20 rows per request.
                signMap.put("NUM", "20"); //页面大小
                

                // 挂牌明细查询
                result = (HashMap<String, Object>) jqQueryAdapter.queryMtjq1528(signMap);

            } catch (Exception e)
            {
                // On error the exception is printed and logged, and the empty result is returned.
                e.printStackTrace();
                LogUtil.error("AtyChooseXsjyGp", "请求HTTP挂牌明细出错" + e.getMessage());
            }
            return result;
        }

        @Override
        protected final Object doInBackground(Object[] params)
        {
            // loadPage always executes with a String[], so this cast holds.
            return queryPage((String[]) params);
        }

        /**
         * 执行完毕，刷新相关数据
         * 
         */
        @Override
        protected final void onPostExecute(Object objResult)
        {
            Map<String, Object> result = (Map<String, Object>) objResult;
            
            // 结束刷新
            listView.onRefreshComplete();
            
            // The refresh indicator is stopped first, so it ends even when the reply fails or
            // throws.
            try
            {
                // A reply without DATAS changes nothing, and page is not rolled back.
                if (ViewFormatUtils.isSuccess(result))
                {
                    if (result.containsKey("DATAS"))
                    {
                        // 获取请求结果集合
                        List<Map<String, String>> list = (ArrayList<Map<String, String>>) result
                                .get("DATAS");
                        if (list != null && list.size() > 0)
                        {
                            
                            // The field page is checked, not requestedPage. A value of 1 means a
                            // fresh load, so old rows are cleared before the new ones are added.
                            if (page == 1)
                            {
                                dataList.clear();
                            }
                            // 往全局集合中，添加数据
                            dataList.addAll(list);
                            // 重新渲染列表数据
                            listAdapter.notifyDataSetChanged();

                        } else
                        {
                            // An empty reply decrements page after the toast, so the next load
                            // asks for the same page again. For example, if page 3 is empty, page
                            // returns to 2 and the next increment requests 3 again.
                            if (page == 1)
                            {
                                // 清空列表 & 重新渲染，提示无数据
                                dataList.clear();
                                listAdapter.notifyDataSetChanged();
                                ToastUtil.showToast(AtyChooseXsjyGp.this, R.string.no_data);

                            } else
                            {
                                ToastUtil.showToast(AtyChooseXsjyGp.this, R.string.no_more_data);
                            }
                            
                            // 没有数据时页码回退
                            --page;
                        }
                    }
                } else
                {
                    // On failure the session handler is involved only when the reply carries a
                    // message; otherwise the failure is only logged.
                    LogUtil.error("AtyChooseXsjyGp", "请求挂牌明细发生异常");
                    if (ViewFormatUtils.hasMessage(result))
                    {
                        session.handle(null, AtyChooseXsjyGp.this, result, true);
                    }
                }
            } catch (Exception e)
            {
                // Exceptions while handling the reply are printed and logged, and the list keeps
                // its current rows.
                e.printStackTrace();
                LogUtil.error("AtyChooseXsjyGp", "请求挂牌明细发生异常2" + e.getMessage());
            }
        }
    }

}
