/*
 * Shows the pre-orders screen as two panels, a paged detail list and a summary list, and lets the
 * user submit a transfer for a tapped detail row. onCreate builds a MessageHandler and a
 * TradeHelper around it. loadData resets both lists and calls loadHistoryPage(1) and
 * loadPositions, and results come back through the handler into handleLoadResult, which merges
 * them into ordersDetailData or summaryData. The package's click listeners share this class's
 * sort-state fields and toggle arrays to start RequestTask sorts. After a successful transfer the
 * row is dropped and loadData runs again.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.jq.JqQueryAdapter;
import com.quarilia.mit_atrade.trapattern.jq.adapter.OrderDetailAdapter;
import com.quarilia.mit_atrade.trapattern.jq.adapter.PreOrderSummaryAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 预约转单
 */
public final class PreOrdersFragment extends BaseFragment implements
    View.OnClickListener
{

  /**
   * Factory that attaches an empty argument Bundle; nothing in this class reads from it.
   */
  public static PreOrdersFragment newInstance()
  {
    PreOrdersFragment fragment = new PreOrdersFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  private RelativeLayout ordersDetailPanel;
  ProgressBar ordersDetailProgressBar;
  private ImageButton ordersDetailTabButton;

  private Button contPriceNumButton;
  ImageButton contPriceNumToggle;
  private Button bailMoneyLoseButton;
  ImageButton bailMoneyLoseToggle;

  PullToRefreshListView ordersDetailListView;

  /**
   * Rows of the detail list. loadData replaces it with a new list and adapter, and
   * handleLoadResult trims it once it holds more than 59 rows.
   */
  ArrayList<Map<String, String>> ordersDetailData;
  OrderDetailAdapter<Map<String, String>> ordersDetailAdapter;


  /**
   * A positive value appends incoming detail pages at the end and trims from the front; zero or a
   * negative value prepends them and trims from the end.
   */
  int pageDirection = 1;
  boolean loading;
  /**
   * Number of the last requested detail page; 1 makes the next result replace the list rather than
   * extend it.
   */
  int pageIndex;
  /**
   * Page total derived from the result's MSG value; when pageIndex equals it, the page is treated
   * as the last one.
   */
  int pageCount;

  /**
   * The two detail sort toggles, cleared together before each detail sort and on each detail
   * result.
   */
  View[] contPriceViews;
  /**
   * Direction flag, 0 or 1, shared by the two detail sort listeners; loadData sets it to 1.
   */
  int contPriceSortState;

  private RelativeLayout summaryPanel;
  ProgressBar summaryProgressBar;
  private ImageButton summaryTabButton;

  private Button wareIdHoldLoseButton;
  ImageButton wareIdHoldLoseToggle;
  private Button bHoldNumAvgPriceButton;
  ImageButton bHoldNumAvgPriceToggle;
  private Button sHoldNumAvgPriceButton;
  ImageButton sHoldNumAvgPriceToggle;
  private Button buySalNetNumButton;
  ImageButton buySalNetNumToggle;

  ArrayList<Map<String, String>> summaryData;
  PreOrderSummaryAdapter<Map<String, String>> summaryAdapter;
  PullToRefreshListView summaryListView;

  /**
   * The four summary sort toggles, cleared together before each summary sort.
   */
  View[] summaryViews;
  /**
   * Direction flag, 0 or 1, shared by the summary sort listeners; loadData sets it to 1.
   */
  int summarySortState;

  /**
   * Built in onCreate around messageHandler; loadData and the sort listeners request data through
   * it.
   */
  TradeHelper preOrderLoader;
  /**
   * Created once in onCreate and reused: ConfirmClickListener shows it and
   * SubmitTransferTask.onPostExecute dismisses it.
   */
  LoadingDialog2 loadingDialog;
  /**
   * Row passed to showTransferDialog, read later by ConfirmClickListener to build the transfer
   * request.
   */
  Map<String, String> selectedOrder;

  /**
   * Index of the tapped detail row, set by ItemClickListener; after a successful transfer that row
   * is removed and the value becomes -1.
   */
  int selectedPosition;
  /**
   * Size of the last detail page, used to trim exactly that many rows from the front when the last
   * page is appended to a full list.
   */
  int totalCount;
  Handler messageHandler;

  public PreOrdersFragment()
  {
    // Required empty public constructor
  }

  /**
   * Keeps only one panel visible. The button found as ordersDetailTabButton shows the summary
   * panel, and summaryTabButton shows the detail panel.
   */
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
      case R.id.jq_trade_ibtn_orders_summary:
        ordersDetailPanel.setVisibility(View.VISIBLE);
        summaryPanel.setVisibility(View.GONE);
        break;
      case R.id.jq_trade_ibtn_orders_detail:
        ordersDetailPanel.setVisibility(View.GONE);
        summaryPanel.setVisibility(View.VISIBLE);
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The handler must exist before TradeHelper, which is constructed with it.
    messageHandler = new MessageHandler(this);
    preOrderLoader = new TradeHelper(messageHandler);

    loadingDialog = LoadingDialog2.createDialog(context);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    View view =
        inflater.inflate(R.layout.jq_trade_pre_orders, container, false);

    contPriceNumButton = (Button)
        view.findViewById(R.id.jq_trade_btn_cont_price_num);
    contPriceNumToggle = (ImageButton) view
        .findViewById(R.id.jq_trade_ibtn_cont_price_num);
    bailMoneyLoseButton = (Button)
        view.findViewById(R.id.jq_trade_btn_bail_money_lose);
    bailMoneyLoseToggle = (ImageButton) view
        .findViewById(R.id.jq_trade_ibtn_bail_money_lose);

    ordersDetailPanel = (RelativeLayout) view
        .findViewById(R.id.jq_trade_pre_orders_detail);
    ordersDetailProgressBar = (ProgressBar) view
        .findViewById(R.id.jq_trade_pbar_orders_detail);
    ordersDetailTabButton = (ImageButton) view
        .findViewById(R.id.jq_trade_ibtn_orders_detail);
    ordersDetailListView = (PullToRefreshListView) view
        .findViewById(R.id.jq_trade_lview_pre_orders_detail);

    wareIdHoldLoseButton = (Button) view
        .findViewById(R.id.jq_trade_btn_ware_id_hold_lose);
    wareIdHoldLoseToggle = (ImageButton) view
        .findViewById(R.id.jq_trade_ibtn_ware_id_hold_lose);
    bHoldNumAvgPriceButton = (Button) view
        .findViewById(R.id.jq_trade_btn_b_hold_num_buy_avg_price);
    bHoldNumAvgPriceToggle = (ImageButton) view
        .findViewById(R.id.jq_trade_ibtn_b_hold_num_buy_avg_price);
    sHoldNumAvgPriceButton = (Button) view
        .findViewById(R.id.jq_trade_btn_s_hold_num_sal_avg_price);
    sHoldNumAvgPriceToggle = (ImageButton) view
        .findViewById(R.id.jq_trade_ibtn_s_hold_num_sal_avg_price);
    buySalNetNumButton = (Button) view
        .findViewById(R.id.jq_trade_btn_buy_sal_net_num);
    buySalNetNumToggle = (ImageButton) view
        .findViewById(R.id.jq_trade_ibtn_buy_sal_net_num);

    summaryPanel = (RelativeLayout) view
        .findViewById(R.id.jq_trade_pre_orders_summary);
    summaryProgressBar = (ProgressBar) view
        .findViewById(R.id.jq_trade_pbar_orders_summary);
    summaryTabButton = (ImageButton) view
        .findViewById(R.id.jq_trade_ibtn_orders_summary);
    summaryListView = (PullToRefreshListView) view
        .findViewById(R.id.jq_trade_lview_pre_orders_summary);

    // loadData reads every view field assigned above and returns early unless dataLoaded is set,
    // so the flag and the call must follow the lookups.
    dataLoaded = true;
    loadData();

    return view;
  }

  /**
   * Created along with the fragment and attached to the detail list in loadData.
   */
  com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView.OnRefreshListener refreshListener = new OrdersDetailRefreshListener(this);

  // Handles the results posted to messageHandler
  void handleLoadResult(Message message)
  {
    // Messages 20001 and 10010 update the detail list, and 10011 updates the summary list. Any
    // other value is ignored.
    int i = 0;
    switch (message.what)
    {
    // 20001 clears the detail sort indicators and ends the refresh without touching the rows.
    case 20001:
      RequestTask.resetViews(contPriceViews);
      ordersDetailProgressBar.setVisibility(8);
      showToast("加载完毕");
      ordersDetailListView.onRefreshComplete();
      break;
    case 10010:
      // Indicators and progress bar are reset even when obj is null or the result failed;
      // onRefreshComplete below runs in every 10010 case.
      loading = false;
      RequestTask.resetViews(contPriceViews);
      ordersDetailProgressBar.setVisibility(8);
      if (message.obj != null) {
        try
        {
          Map<String, Object> resultMap = (Map<String, Object>) message.obj;
          if (ViewFormatUtils.isSuccess(resultMap))
          {
            ArrayList<Map<String, String>> dataList = (ArrayList<Map<String, String>>) resultMap.get("DATAS");
            if (dataList.size() > 0)
            {
              // pageCount is recomputed through NumberUtils.pageCount only when MSG is present;
              // otherwise the previous value stays.
              if (MapUtils.hasKeyValue((Map) message.obj, "MSG")) {
                pageCount = (NumberUtils.pageCount(NumberUtils.parseInteger(resultMap.get("MSG").toString()).intValue()));
              }
              // Records the size of the last page so that the trim below removes exactly that many
              // rows.
              if (pageIndex == pageCount) {
                totalCount = dataList.size();
              }
              // Page 1, as requested by loadData, replaces the list instead of extending it.
              if (pageIndex == 1) {
                ordersDetailData.clear();
              }
              if (pageDirection > 0)
              {
                // With 60 rows and an appended page of 20 that is not the last, the first 20 rows
                // go and the list returns to 60. If that page is the last and holds 7 rows,
                // totalCount is 7, so 7 rows go and the list is again 60.
                if (ordersDetailData.size() > 59) {
                  if (pageIndex == pageCount) {
                    for (i = 0; i < totalCount; i++) {
                      ordersDetailData.remove(0);
                    }
                  } else {
                    for (i = 0; i < 20; i++) {
                      ordersDetailData.remove(0);
                    }
                  }
                }
                ordersDetailData.addAll(dataList);
              }
              else
              {
                // Prepending mirrors this: a list over 59 rows drops its last 20 before the new
                // page is inserted at index 0.
                if (ordersDetailData.size() > 59) {
                  for (i = 0; i < 20; i++) {
                    ordersDetailData.remove(ordersDetailData.size() - 1);
                  }
                }
                ordersDetailData.addAll(0, dataList);
              }
              synchronized (ordersDetailAdapter)
              {
                ((ListView) ordersDetailListView.getRefreshableView()).requestLayout();
                ordersDetailAdapter.notifyDataSetChanged();
              }
            }
            else
            {
              // An empty page leaves the rows unchanged and steps pageIndex back by one.
              pageIndex -= 1;
            }
          }
          else
          {
            // A failed result goes to session.handle instead of updating the list.
            session.handle(null, context, resultMap, true);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      ordersDetailListView.onRefreshComplete();
      break;
    case 10011:
      // 10011 replaces summaryData only when the result has rows, so an empty result leaves the
      // previous summary on screen.
      summaryProgressBar.setVisibility(8);
      if (message.obj != null) {
        try {
          Map<String, Object> resultMap = (Map<String, Object>) message.obj;
          if (ViewFormatUtils.isSuccess(resultMap)) {
            ArrayList<Map<String, String>> dataList = (ArrayList<Map<String, String>>) resultMap.get("DATAS");
            if (dataList.size() > 0) {
              summaryData.clear();
              summaryData.addAll(dataList);
              synchronized (summaryAdapter) {
                ((ListView) summaryListView.getRefreshableView()).requestLayout();
                summaryAdapter.notifyDataSetChanged();
              }
            }
          } else {
            session.handle(null, context,
                resultMap, true);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      break;
    }
  }

  void showTransferDialog(Map<String, String> mapData)
  {
    // selectedOrder must be set before the dialog opens, since ConfirmClickListener reads it when
    // the positive button is pressed.
    selectedOrder = mapData;

    ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(context);

    View contentView = LayoutInflater.from(context).inflate(R.layout.jq_trade_trans_dialog, null);
    EditText edtOwnPri = (EditText) contentView.findViewById(R.id.edtOwnPri);
    // Price and number are prefilled through NumberUtils.formatAmountTrimmed and stay editable;
    // ConfirmClickListener sends whatever they hold.
    edtOwnPri.setText(NumberUtils.formatAmountTrimmed((String) mapData.get("PRICE")));

    TextView textTradeId = (TextView) contentView.findViewById(R.id.textTradeId);
    textTradeId.setText(ATradeApp.tradeConfig.getPatternInfo(PatternType.JQ).getTraderId());

    TextView txtCode = (TextView) contentView.findViewById(R.id.txtCode);
    txtCode.setText((CharSequence) mapData.get("WAREID"));

    TextView txtType = (TextView) contentView.findViewById(R.id.txtType);
    // The type label uses the same BUYORSAL test that ConfirmClickListener uses to reverse the
    // direction.
    if ("B".equals(mapData.get("BUYORSAL"))) {
      txtType.setText("销售转");
    } else {
      txtType.setText("采购转");
    }
    EditText edtOwnNum = (EditText) contentView.findViewById(R.id.edtOwnNum);
    edtOwnNum.setText(NumberUtils.formatAmountTrimmed((String) mapData.get("NUM")));

    builder.setContentView(contentView);
    builder.applyDefaults();
    builder.setPositiveButton("确定", new ConfirmClickListener(this, edtOwnPri, edtOwnNum));
    builder.setNegativeButton("取消", new CancelClickListener(this));
    builder.create().show();
  }

  /**
   * Sends the transfer request on a background thread and reports the result afterwards. It is an
   * inner class so it can use the fragment's dialog, lists, selectedPosition and session.
   */
  final class SubmitTransferTask extends AsyncTask<Map<String, String>, Void, Map<String, Object>>
  {

    private static final String TAG = "FragmentPreOrders";

    @SafeVarargs
    @Override
    protected final Map<String, Object> doInBackground(Map<String, String>... maps)
    {
      JqQueryAdapter tradeQuery = new JqQueryAdapter();
      Map<String, Object> resultMap = new HashMap<>();
      PatternInfo patternInfo = ATradeApp.tradeConfig
              .getPatternInfo(PatternType.JQ);

      // Only maps[0] is read. The trader id and password come from the JQ pattern info, and the
      // other fields come from the map built by ConfirmClickListener.
      Map<String, String> paramMap = new HashMap<>();
      paramMap.put("TRADERID", patternInfo.getTraderId());
      paramMap.put("TRADEPWD", patternInfo.getTradePassword());
      paramMap.put("WAREID", maps[0].get("WAREID").toString());
      paramMap.put("CONTNO", maps[0].get("CONTNO").toString());
      paramMap.put("CONTDATE", maps[0].get("CONTDATE").toString());
      paramMap.put("PRICE", maps[0].get("PRICE").toString());
      paramMap.put("NUM", maps[0].get("NUM").toString());
      paramMap.put("BUYORSAL", maps[0].get("BUYORSAL").toString());

      // If the query throws, the empty HashMap created above is returned instead of null, so
      // onPostExecute takes its hasState check.
      try
      {
        resultMap = tradeQuery.queryMtjq1002(paramMap);
      }
      catch (Exception e1)
      {
        e1.printStackTrace();
      }
      return resultMap;
    }

    @Override
    protected void onPostExecute(Map<String, Object> resultMap)
    {
      // The loading dialog is dismissed first, before any result check.
      loadingDialog.dismiss();
      if (resultMap != null)
      {
        try
        {
          if (ViewFormatUtils.hasState(resultMap))
          {
            if (ViewFormatUtils.isSuccess(resultMap))
            {
              if (ViewFormatUtils.hasMessage(resultMap))
              {
                showConfirmDialog(PreOrdersFragment.this.context, resultMap.get("MSG").toString());
              }
              else
              {
                showConfirmDialog(PreOrdersFragment.this.context, "委托成功！");
              }
              // On success the transferred row is removed and selectedPosition reset to -1, so a
              // later result cannot remove another row. loadData then rebuilds both lists from
              // page 1 if the fragment is visible.
              if (selectedPosition != -1)
              {
                ordersDetailData.remove(selectedPosition);
                ordersDetailAdapter.notifyDataSetChanged();
                selectedPosition = -1;
                PreOrdersFragment.this.loadData();
              }
            }
            else
            {
              LogUtil.error(this.TAG,
                  "转让发生异常4");
              // A failure without MSG is only logged; with MSG the message is shown and the result
              // passed to session.handle.
              if (ViewFormatUtils.hasMessage(resultMap))
              {
                showConfirmDialog(PreOrdersFragment.this.context, resultMap.get("MSG").toString());
                session.handle(null, context,
                    resultMap, true);
              }
            }
          }
          else
          {
            LogUtil.error(this.TAG,
                "转让发生异常3");
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          LogUtil.error(this.TAG,
              "转让发生异常2");
        }
      }
      else
      {
        LogUtil.error(this.TAG,
            "转让发生异常1");
      }
    }
  }

  @Override
  protected void loadData()
  {
    // Runs only while visible and dataLoaded are both true; otherwise nothing is reset or
    // requested.
    if (visible && dataLoaded)
    {
      contPriceNumToggle.setVisibility(View.GONE);
      bailMoneyLoseToggle.setVisibility(View.GONE);

      ordersDetailPanel.setVisibility(View.VISIBLE);
      ordersDetailProgressBar.setVisibility(View.VISIBLE);
      ordersDetailTabButton.setOnClickListener(this);
      // A new list and adapter replace the old ones on every reload, so earlier rows are dropped.
      ordersDetailData = new ArrayList<>();
      ordersDetailAdapter =
          new OrderDetailAdapter<>(context, ordersDetailData);
      ordersDetailListView.setAdapter(ordersDetailAdapter);
      ordersDetailListView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView.Mode.BOTH);
      ordersDetailListView.setOnRefreshListener(refreshListener);

      // 初始化转让
      ordersDetailListView.setOnItemClickListener(new ItemClickListener(this));
      contPriceSortState = 1;
      // The toggle arrays are allocated once and refilled on each reload.
      if (contPriceViews == null)
      {
        contPriceViews = new View[2];
      }
      contPriceViews[0] = contPriceNumToggle;
      contPriceViews[1] = bailMoneyLoseToggle;
      contPriceNumButton.setOnClickListener(new ContPriceNumClickListener(this));
      bailMoneyLoseButton.setOnClickListener(new BailMoneyLoseClickListener(this));
      RequestTask.resetViews(contPriceViews);

      wareIdHoldLoseToggle.setVisibility(View.GONE);
      bHoldNumAvgPriceToggle.setVisibility(View.GONE);
      sHoldNumAvgPriceToggle.setVisibility(View.GONE);
      buySalNetNumToggle.setVisibility(View.GONE);

      // The detail panel starts visible and the summary panel hidden, the state onClick switches
      // between.
      summaryPanel.setVisibility(View.GONE);
      summaryProgressBar.setVisibility(View.GONE);
      summaryTabButton.setOnClickListener(this);
      summaryData = new ArrayList<>();
      summaryAdapter = new PreOrderSummaryAdapter<>(context, summaryData);
      summaryListView.setAdapter(summaryAdapter);
      summaryListView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView.Mode.DISABLED);
      summarySortState = 1;
      if (summaryViews == null)
      {
        summaryViews = new View[4];
      }
      summaryViews[0] = wareIdHoldLoseToggle;
      summaryViews[1] = bHoldNumAvgPriceToggle;
      summaryViews[2] = sHoldNumAvgPriceToggle;
      summaryViews[3] = buySalNetNumToggle;
      wareIdHoldLoseButton.setOnClickListener(new WareIdHoldLoseClickListener(this));
      bHoldNumAvgPriceButton.setOnClickListener(new BHoldNumClickListener(this));
      sHoldNumAvgPriceButton.setOnClickListener(new SHoldNumClickListener(this));
      buySalNetNumButton.setOnClickListener(new BuySalNetNumClickListener(this));
      RequestTask.resetViews(contPriceViews);

      // pageIndex becomes 1 before the call, so the matching 10010 result clears the list before
      // adding its rows.
      pageIndex = 0;
      preOrderLoader.loadHistoryPage(++pageIndex);
      preOrderLoader.loadPositions();

    }
  }
}
