/*
 * Shows the user's saved quote codes in a drag-sort list so they can be reordered and removed,
 * then writes the new order back to local storage. On each refresh, LoadTask reads the stored
 * comma-separated codes, queries quotes for them off the UI thread, and builds one ListItem per
 * returned ware, holding its name and its code. It then installs a new ItemAdapter. If the
 * returned codes differ from the saved ones, the saved list is overwritten and a dialog names the
 * stored codes that no longer came back. Drag, drop, remove, checkbox and button events go to
 * listener classes built with this activity. The back key compares the adapter's order with the
 * saved one to decide whether to ask before leaving.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ResponseHandler;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog.ConfirmDialogBuilder;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.list.FuturesMarketList;
import com.quarilia.mit_atrade.market.MarketRequest;
import com.quarilia.mit_atrade.market.client.MarketClient;
import com.quarilia.mit_atrade.third.dslv.DragSortListView;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 编辑自选
 */
public class AtyEditOptional extends AtyBaseMenu implements
        android.view.View.OnClickListener, PriceListView.OnItemClickListener {

    DragSortListView listView;
    ItemAdapter adapter;
    private ArrayList<ListItem> items;
    private List<String> names;
    private List<String> albums;
    /**
     * Codes (ListItem.albums values) whose row checkboxes are checked; getView reads it to restore
     * each row's check state.
     */
    Set<String> selectedCodes;
    Button deleteButton;
    private Button editButton;
    private TextView titleView;
    /**
     * Set in initData from the is_sepcial_optional resource; it chooses which request key carries
     * the stored codes in buildParams.
     */
    private boolean specialOptional = false;
    /**
     * Built in onPostExecute from the stored codes missing from the response, each in single
     * quotes, with a newline after every second one; non-empty text triggers the info dialog.
     */
    private String removedCodes;
    ResponseHandler helper;
    ConfirmDialogBuilder alertDialog;
    Handler handler;
    Runnable refreshTask;

    /** 本地保存的自选品种 */
    MarketClient optionalStore;

    /**
     * These listener objects are created when the activity is constructed and are attached to
     * listView in initData.
     */
    private DragSortListView.DragListener dragListener = new OptionalMoveListener(this);

    private DragSortListView.DropListener dropListener = new OptionalRemoveListener(this);

    private DragSortListView.RemoveListener removeListener = new EditRemoveListener(this);

    /**
     * Linear exact-match search; a null code or null array gives false, e.g. "b" in {"a","b"}
     * gives true.
     */
    public static boolean containsCode(String code, String[] codes) {
        if (code == null || code.trim() == "" || codes == null) {
            return false;
        }

        for (int i = 0; i < codes.length; i++) {
            if (code.equals(codes[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects toString() of every adapter item in display order, which for ListItem is the code;
     * returns null rather than an empty array when the adapter is null or empty.
     */
    static String[] adapterItems(ListAdapter adapter) {
        String[] codes = null;
        if (adapter != null && adapter.getCount() > 0) {
            codes = new String[adapter.getCount()];
            for (int i = 0; i < adapter.getCount(); i++) {
                codes[i] = adapter.getItem(i).toString();
            }
        }
        return codes;
    }

    /**
     * 保存当前自选顺序；列表为空时清除保存的自选及默认起始页、默认下单品种
     */
    static void saveOptional(AtyEditOptional optional) {
        // A non-empty list saves its current order; an empty one clears the stored codes together
        // with the default quote page and default order kinds held in tradeConfig and in
        // preferences.
        if (optional.listView.getAdapter() != null && optional.listView.getAdapter().getCount() > 0) {
            String[] codes = adapterItems(optional.listView.getAdapter());
            optional.optionalStore.saveOptionalCodes(codes);
        } else {
            optional.optionalStore.saveOptionalCodes((String[]) null);
            ATradeApp.tradeConfig.setJqMyQuote(null);
            ATradeApp.tradeConfig.setJqDefaultOrderKinds(null);
            // Each pattern type keeps its defaults under its own pair of preference keys; any
            // other pattern type removes no keys here.
            if (PatternConfig.PatternType.JQ.equals(ATradeApp.patternType)) {
                PrefUtil.remove(optional, "jqDefaultStartPage");
                PrefUtil.remove(optional, "defaultOrderKinds");
            } else if (PatternConfig.PatternType.TZP.equals(ATradeApp.patternType)) {
                PrefUtil.remove(optional, "tzpDefaultStartPage");
                PrefUtil.remove(optional, "tzpDefaultOrderKinds");
            } else if (PatternConfig.PatternType.NFXG.equals(ATradeApp.patternType)) {
                PrefUtil.remove(optional, "nfxgDefaultStartPage");
                PrefUtil.remove(optional, "nfxgDefaultOrderKinds");
            } else if (PatternConfig.PatternType.SALE.equals(ATradeApp.patternType)) {
                PrefUtil.remove(optional, "saleDefaultStartPage");
                PrefUtil.remove(optional, "saleDefaultOrderKinds");
            }
        }
    }

    /**
     *  listAdapter的实现
     */
    final class ItemAdapter extends ArrayAdapter<ListItem> {
        /** 所属的编辑界面 */
        final AtyEditOptional editor = AtyEditOptional.this;

        public ItemAdapter(List<ListItem> items) {
            // ArrayAdapter fills artist_albums_textview with each item's toString(), i.e. the
            // code, while getView sets the name separately.
            super(AtyEditOptional.this, R.layout.jazz_artist_list_item,
                    R.id.artist_albums_textview, items);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {

            View v = super.getView(position, convertView, parent);
            // A holder is attached only when the super call inflated a new view rather than
            // returning the recycled one, which already carries its holder tag.
            if (v != convertView && v != null) {
                ViewHolder holder = new ViewHolder();
                holder.nameView = (TextView) v
                        .findViewById(R.id.artist_name_textview);
                holder.checkBox = (CheckBox) v.findViewById(R.id.cbDSLV);
                v.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) v.getTag();

            // ListItem.code carries the ware name, so this is the text shown as the name.
            String name = ((ListItem) getItem(position)).code;
            holder.nameView.setText(name);

            // The check state is set explicitly for every row, so a recycled view does not keep
            // the previous row's state.
            if (selectedCodes.contains(((ListItem) getItem(position)).albums)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // The tag carries the row's code so the change listener can tell which code was
            // toggled.
            holder.checkBox
                    .setTag(((ListItem) getItem(position)).albums);
            holder.checkBox.setOnCheckedChangeListener(new SelectionCheckedListener(this));
            return v;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.edit_optional;
    }

    @Override
    protected final void initViews() {
        // Registers this screen in the application's activity list.
        ATradeApp.getInstance().addActivity(this);
    }

    /**
     *  初始化字段
     */
    @Override
    protected final void initData() {
        helper = new ResponseHandler();

        optionalStore = new MarketClient(this, ATradeApp.patternType);

        editButton = (Button) findViewById(R.id.ibtnEdit);
        editButton.setOnClickListener(new BackClickListener(this));

        titleView = (TextView) findViewById(R.id.txtTitle);
        titleView.setText("编辑自选");
        // Starts with nothing selected on each initData.
        selectedCodes = new HashSet();
        listView = (DragSortListView) findViewById(R.id.dslv);
        listView.setDropListener(dropListener);
        listView.setDragListener(dragListener);
        listView.setRemoveListener(removeListener);
        listView.setOnItemClickListener(new NoOpItemClickListener(this));
        listView.setOnItemLongClickListener(new ConsumeLongClickListener(this));

        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        // The delete button starts with the gray background.
        deleteButton.setBackgroundResource(R.drawable.bg_btn_gray);

        String optional_sepcial = getResources().getString(
                R.string.is_sepcial_optional);
        // Only the exact string "true" turns special mode on; any other value leaves it false.
        if ("true".equals(optional_sepcial)) {
            this.specialOptional = true;
        }
    }

    @Override
    protected final void refreshData() {
        // Each refresh starts a new task; the result is applied on the UI thread in onPostExecute.
        LoadTask loadTask = new LoadTask();
        loadTask.execute((Void) null);
    }

    private final class LoadTask extends AsyncTask {

        /**
         * 1、通过异步加载自选执行报价动作 2、先获取本地保存的自选品种 3、重构执行报价请求入参的集合，并调用执行报价接口 4、根据后台返回结果再修改自选上的品种
         */
        private Map<String, Object> buildParams() {
            /** 返回结果 */
            Map<String, Object> map = new HashMap<String, Object>();
            /** 报价参数 */
            Map<String, String> marketParams = new HashMap<String, String>();

            /** 执行报价接口 */
            MarketRequest marketRequest = new MarketRequest();

            // The returned map stays empty when no codes are stored or when the request throws.
            try {

                /** 1、自选获取本地保存的自选品种字符串 */
                String wares = optionalStore.getOptionalCodes();

                // Nothing is requested when the stored string is null or blank.
                if (wares != null && !wares.trim().equals("")) {
                    marketParams.put("SUBMARKET", getResources().getString(
                            R.string.quotation_sub_market));
                    // Special mode sends the codes under "XS" for the SALE pattern and under the
                    // pattern type's own string for other patterns; normal mode uses "WARES". The
                    // value is the trimmed comma-separated string.
                    if (specialOptional) {
                        if (ATradeApp.patternType
                                .equals(PatternConfig.PatternType.SALE)) {
                            marketParams.put("XS", wares.trim());
                        } else {
                            marketParams.put(ATradeApp.patternType.toString(),
                                    wares.trim());
                        }
                    } else {
                        marketParams.put("WARES", wares.trim());
                    }

                    /** 2、根据自选列表执行报价针对自选中的部分品种报价 */
                    map = (HashMap<String, Object>) marketRequest
                            .queryMarketByType(marketParams);
                } else {
                    LogUtil.info("ActiyEditOptional", "1、=====>没有自选品种"
                            + map);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.info("ActiyEditOptional", "获取自选行情发生错误 - 1"
                        + e.getMessage());
            }

            return map;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return buildParams();
        }

        @Override
        protected final void onPostExecute(Object result) {
            Map<String, Object> map = (Map<String, Object>) result;

            /** 3、返回成功 */
            if (ViewFormatUtils.isSuccess(map)) {
                List<Map<String, String>> rows = null;
                try {
                    // Quote rows arrive under "DATAS" and are parsed by FuturesMarketList into
                    // parallel lists of ware ids and names.
                    rows = (ArrayList<Map<String, String>>) map.get("DATAS");
                    FuturesMarketList list = new FuturesMarketList(rows);
                    names = new ArrayList<String>(); // 自选商品名称
                    albums = new ArrayList<String>(); // 自选商品代码

                    // When no ware ids are parsed, names stays empty and the list below ends up
                    // with no items.
                    if (list.getWareIds() != null) {
                        albums = list.getWareIds();
                        names = list.getWareNames();
                    }

                    items = new ArrayList<ListItem>();
                    // A name becomes a row only if a code exists at the same index. For example, 3
                    // names and 2 codes give 2 rows, and the third name is dropped.
                    for (int i = 0; i < names.size(); i++) {
                        ListItem item = new ListItem();
                        item.code = names.get(i);
                        if (i < albums.size()) {
                            item.albums = albums.get(i);
                            items.add(item);
                        } else {
                            item.albums = "No albums listed";
                        }
                    }

                    adapter = new ItemAdapter(items);

                    // 当前自选品种集合
                    String[] codes = adapterItems(adapter);

                    // 本地保存的自选品种
                    String storeOptional = optionalStore.getOptionalCodes();
                    // The stored string is split on commas to compare each stored code with the
                    // returned ones.
                    String[] storedCodes = storeOptional == null ? null : storeOptional
                                    .split(",");

                    // Only when the returned codes differ from the saved ones is the saved list
                    // replaced with the returned order and removedCodes rebuilt.
                    if (!optionalStore.isSameAsSaved(codes)) {
                        optionalStore.saveOptionalCodes(codes);
                        removedCodes = "";

                        // count alternates 0/1 to break lines after every second missing code.
                        // Stored a,b,c,d with only b returned gives 'a''c', a newline, then 'd'.
                        int count = 0;
                        for (int i = 0; i < storedCodes.length; i++) {
                            if (!containsCode(storedCodes[i], codes)) {

                                if (count % 2 == 1) {
                                    removedCodes += "'" + storedCodes[i]
                                            + "'" + "\n";
                                    count = 0;
                                } else {
                                    removedCodes += "'" + storedCodes[i] + "'";
                                    count++;
                                }
                            }
                        }
                    }

                    synchronized (adapter) {
                        listView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.info("ActiyEditOptional",
                            "解析自选行情数据出错 - 5" + e.getMessage() + map);
                }
            } else {
                LogUtil.info("ActiyEditOptional", "请求自选行情数据出错 - 3"
                        + map);
            }

            // The dialog appears only when removedCodes holds text.
            if (removedCodes == null || removedCodes.equals("")) {
                return;
            }

            // One dialog builder is created lazily and reused on later refreshes.
            if (alertDialog == null) {
                alertDialog = new ConfirmDialogBuilder(AtyEditOptional.this);
            }
            alertDialog.setMessage("代码：" + "\n" + removedCodes
                    + "已从行情服务器撤下。");
            alertDialog.setTitle("信息提示");
            alertDialog.setPositiveButton("确定", new RemovedCodesDialogListener(
                    AtyEditOptional.this));
            alertDialog.create().show();
        }
    }

    @Override
    public final void onDataChanged(final int count) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is always consumed by returning false. If the list order differs from the
        // saved one, a confirm dialog handles the choice. Otherwise the screen opens AtyOptional
        // and then runs the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
            builder.setMessage("顺序已编辑，是否保存？");
            builder.setTitle("信息提示");
            builder.setPositiveButton("确定",
                    new ConfirmDeleteListener(this));
            builder.setNegativeButton("取消",
                    new ReturnToOptionalListener(this));

            String[] codes = adapterItems(listView.getAdapter());
            if (!optionalStore.isSameAsSaved(codes)) {
                builder.create().show();
            } else {
                openActivity(AtyOptional.class, false);
                super.onBackPressed();
            }
            result = false;

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * ListItem
     */
    final class ListItem {
        /**
         * Holds the ware name; getView shows it in the name view.
         */
        public String code;
        /**
         * Holds the ware code; it is the value selectedCodes and the checkbox tag use.
         */
        public String albums;

        /**
         * Returning the code makes ArrayAdapter display it and lets adapterItems collect the codes
         * in list order.
         */
        @Override
        public final String toString() {
            return albums;
        }
    }

    @Override
    public final int getSelectedIndex() {
        return 1;
    }

    private final class ViewHolder {
        public TextView nameView;
        public CheckBox checkBox;
    }
}
