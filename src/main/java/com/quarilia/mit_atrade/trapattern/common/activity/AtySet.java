/*
 * Builds the settings screen. It labels the start-page, order-kind, idle-trading and risk-help
 * rows from shared preferences and from the active pattern type's optional codes. Single-choice
 * dialogs then let the user change these rows, with the checked item derived from the current
 * label text. refreshData starts a background thread running SetVersionCheckRunnable.
 * handleVersionMessage parses a version-check result into the update fields and relabels the
 * update row, and onClick_CheckUpdate later reads those same fields to build the upgrade dialog.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ExitHelper;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog.ConfirmDialogBuilder;
import com.quarilia.mit_atrade.market.client.MarketClient;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 设置列表
 *
 */
public class AtySet extends AtyBaseMenu implements View.OnClickListener {
    /**
     * Log tag built from the class's simple name by LogUtil, used by both the static handler
     * method and the instance methods.
     */
    static final String TAG = LogUtil.simpleNameOf(AtySet.class);

    // 标题
    private TextView titleView;
    // 返回按钮
    private ImageButton backButton;
    // 风险提示栏
    private LinearLayout useHelpLayout;
    // 当前版本号
    TextView currentVersionView;
    // 检查更新
    TextView checkUpdateView;
    // 系统启动
    TextView startTypeView;
    // 确认下单
    TextView orderTypeView;
    // 挂牌板块
    TextView gpTypeView;
    // 闲时交易
    TextView xsjyTurnOffView;
    // 当前流量统计状态
    private TextView trafficStatusView;

    Handler updateHandler;

    // 数据
    String currentVersion;
    /**
     * These four fields stay null until handleVersionMessage sees an update type of B or C.
     * onClick_CheckUpdate reads them only after checking updateType for those same two values.
     */
    String newVersion;
    String releaseDate;
    String updateType;
    String featureCode;
    String updateUrl;

    ExitHelper versionInfo;

    // 即期状态
    MarketClient jqStatus;
    // 投资品状态
    MarketClient tzpStatus;
    // 农副行情
    MarketClient nfxgStatus;
    // 销售行情
    MarketClient saleStatus;

    // 启动显示选项
    String[] startOptions = {"所有行情", "自选行情"};
    // 确认下单
    String[] orderOptions = {"所有品种", "自选品种"};
    // 挂牌板块
    String[] gpTypeOptions = {"默认", "自动", "手动"};

    // 闲时交易
    String[] xsjyOptions = {"不启用", "手工", "自动"};

    /**
     * 处理版本检测结果，消息格式：类型,新版本说明,新版本号,发布日期,更新地址
     */
    static void handleVersionMessage(AtySet set, Message message) {
        // Static and given the activity explicitly, so the caller chooses which instance receives
        // the result. Only a message whose what equals 123456 is handled; every other message is
        // ignored.
        switch (message.what) {
            // 版本检测结果
            case 123456:
                // arg1 0 carries a payload in obj, arg1 1 carries error text that is only logged,
                // and any other arg1 is dropped.
                switch (message.arg1) {
                    case 0: {
                        LogUtil.info(TAG, "1、版本检测返回handleMsg结果=====>" + message.obj);
                        // Splits on every comma into type, feature text, new version, release date
                        // and update URL. For example, "B,fix,v2,d,u" yields updateType B,
                        // featureCode fix, newVersion v2, releaseDate d and updateUrl u. A comma
                        // inside any field shifts all later positions.
                        String[] parts = message.obj.toString().split(",");
                        set.updateType = parts[0];
                        // updateType is stored before this check, so a type such as A still
                        // replaces the field, and later makes onClick_CheckUpdate show the
                        // up-to-date toast. A B or C payload needs at least five fields or the
                        // indexing below throws.
                        if (!"B".equals(set.updateType) && !"C".equals(set.updateType)) {
                            LogUtil.info(TAG, "1、已是最新版本=====>" + message.obj);
                            return;
                        }
                        set.newVersion = parts[2];
                        set.releaseDate = parts[3];
                        set.featureCode = parts[1];
                        set.updateUrl = parts[4];
                        // Hides the current-version row and rewrites the update row's text so the
                        // user sees that a newer version is available.
                        set.currentVersionView.setVisibility(View.GONE);
                        set.checkUpdateView.setText("版本更新（有新版本可用，点击更新）");
                        return;
                    }
                    case 1:
                        LogUtil.error(TAG, "1、检测版本异常=====>" + message.obj);
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * 提示先添加自选数据
     */
    void showNoDataTip() {
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
        builder.setMessage("请添加自选数据后，再次操作！！！");
        builder.setTitle("信息提示");
        builder.setPositiveButton("确定", new SetConfirmDialogListener(this));
        builder.create().show();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.set;
    }

    @Override
    protected final void initViews() {
        // Registers the activity with the application object and reads the version name from
        // string resources; the update dialog shows this value as the current version.
        ATradeApp.getInstance().addActivity(this);
        currentVersion = getResources().getString(R.string.versionName);
    }

    @Override
    protected final void initData() {
        updateHandler = new SetHandler(this);
        // 返回
        backButton = this.findViewById(R.id.trade_ibtn_back);
        backButton.setOnClickListener(this);
        // 标题
        titleView = this.findViewById(R.id.trade_tv_title);
        titleView.setText(R.string.set);

        // 状态
        jqStatus = new MarketClient(this, PatternType.JQ);
        tzpStatus = new MarketClient(this, PatternType.TZP);
        nfxgStatus = new MarketClient(this, PatternType.NFXG);
        saleStatus = new MarketClient(this, PatternType.SALE);

        // 风险提示栏
        useHelpLayout = this.findViewById(R.id.layout_use_help);
        // 检查更新
        checkUpdateView = this.findViewById(R.id.tv_check_update);
        // 当前版本号
        currentVersionView = this.findViewById(R.id.tv_current_version);

        // The update row starts with the up-to-date text. handleVersionMessage replaces it only
        // when a B or C result arrives.
        checkUpdateView.setText("已是最新版本");
        backButton.setOnClickListener(this);

        startTypeView = this.findViewById(R.id.tv_start_type);
        orderTypeView = this.findViewById(R.id.tv_order_type);
        gpTypeView = this.findViewById(R.id.tv_gp_type);
        xsjyTurnOffView = this.findViewById(R.id.tv_xsjy_turn_off);

        // Optional codes are read from all four clients, but the branches below consult only the
        // one matching ATradeApp.patternType.
        String jqStat = jqStatus.getOptionalCodes();
        String tzpStat = tzpStatus.getOptionalCodes();
        String nfxgStat = nfxgStatus.getOptionalCodes();
        String saleStat = saleStatus.getOptionalCodes();

        // Each pattern branch applies the same rule with its own preference keys. When the
        // matching optional codes are non-blank, a missing start-page preference or the value "2"
        // labels the start row 自选行情, and only the value "2" labels the order row 自选品种; otherwise
        // both rows keep their layout text. The JQ branch reads the order key defaultOrderKinds,
        // while the other branches prefix the key with the pattern name.
        if (PatternType.JQ.equals(ATradeApp.patternType)) {
            // trim() makes codes of only spaces count as empty, so they fall to the log branch.
            if (jqStat != null && !jqStat.trim().equals("")) {
                if (PrefUtil.getString(this, "jqDefaultStartPage") == null) {
                    startTypeView.setText("自选行情");
                } else if ("2".equals(PrefUtil.getString(this,
                        "jqDefaultStartPage"))) {
                    startTypeView.setText("自选行情");
                }

                if (PrefUtil.getString(this, "defaultOrderKinds") != null) {
                    if ("2".equals(PrefUtil.getString(this,
                            "defaultOrderKinds"))) {
                        orderTypeView.setText("自选品种");
                    }
                }
            } else {
                LogUtil.info(TAG, "1、即期自选品种为空=====>");
            }

            // Only the JQ branch reads this key. "1" shows 手动, "2" shows 自动, any other stored
            // value shows 默认, and an absent key leaves the layout text.
            if (PrefUtil.getString(this, "xsjyopenorcolse") != null) {
                if ("1".equals(PrefUtil
                        .getString(this, "xsjyopenorcolse"))) {
                    xsjyTurnOffView.setText("手动");
                } else if ("2".equals(PrefUtil.getString(this,
                        "xsjyopenorcolse"))) {
                    xsjyTurnOffView.setText("自动");
                } else {
                    xsjyTurnOffView.setText("默认");
                }

            }

        } else if (PatternType.TZP.equals(ATradeApp.patternType)) {
            if (tzpStat != null && !tzpStat.trim().equals("")) {
                if (PrefUtil.getString(this, "tzpDefaultStartPage") == null) {
                    startTypeView.setText("自选行情");
                } else if ("2".equals(PrefUtil.getString(this,
                        "tzpDefaultStartPage"))) {
                    startTypeView.setText("自选行情");
                }

                if (PrefUtil
                        .getString(this, "tzpDefaultOrderKinds") != null) {
                    if ("2".equals(PrefUtil.getString(this,
                            "tzpDefaultOrderKinds"))) {
                        orderTypeView.setText("自选品种");
                    }
                }
            } else {
                LogUtil.info(TAG, "1、TZP自选品种为空=====>");
            }

        } else if (PatternType.NFXG.equals(ATradeApp.patternType)) {
            if (nfxgStat != null && !nfxgStat.trim().equals("")) {
                if (PrefUtil.getString(this, "nfxgDefaultStartPage") == null) {
                    startTypeView.setText("自选行情");
                } else if ("2".equals(PrefUtil.getString(this,
                        "nfxgDefaultStartPage"))) {
                    startTypeView.setText("自选行情");
                }

                if (PrefUtil
                        .getString(this, "nfxgDefaultOrderKinds") != null) {
                    if ("2".equals(PrefUtil.getString(this,
                            "nfxgDefaultOrderKinds"))) {
                        orderTypeView.setText("自选品种");
                    }
                }
            } else {
                LogUtil.info(TAG, "1、NFXG自选品种为空=====>");
            }

        } else if (PatternType.SALE.equals(ATradeApp.patternType)) {
            if (saleStat != null && !saleStat.trim().equals("")) {
                if (PrefUtil.getString(this, "saleDefaultStartPage") == null) {
                    startTypeView.setText("自选行情");
                } else if ("2".equals(PrefUtil.getString(this,
                        "saleDefaultStartPage"))) {
                    startTypeView.setText("自选行情");
                }

                if (PrefUtil
                        .getString(this, "saleDefaultOrderKinds") != null) {
                    if ("2".equals(PrefUtil.getString(this,
                            "saleDefaultOrderKinds"))) {
                        orderTypeView.setText("自选品种");
                    }
                }
            } else {
                LogUtil.info(TAG, "1、SALE自选品种为空=====>");
            }
        }

        // 风险提示栏是否显示
        if (PrefUtil.getString(AtySet.this, "RISKFLAG") != null
                && "A".equals(PrefUtil.getString(AtySet.this, "RISKFLAG"))) {
            // RISKFLAG A or B shows the risk-help row; any other value, or no stored value,
            // reaches the else and hides it.
            useHelpLayout.setVisibility(View.VISIBLE);
        } else if (PrefUtil.getString(AtySet.this, "RISKFLAG") != null
                && "B".equals(PrefUtil.getString(AtySet.this, "RISKFLAG"))) {
            useHelpLayout.setVisibility(View.VISIBLE);
        } else {
            useHelpLayout.setVisibility(View.GONE);
        }

        // 流量统计状态
        trafficStatusView = this.findViewById(R.id.tv_traffic_status);
    }

    @Override
    protected final void refreshData() {
        // Each call starts a fresh thread running SetVersionCheckRunnable with this activity; no
        // earlier thread is stopped or reused.
        Thread setVersionCheckThread = new Thread(new SetVersionCheckRunnable(this));
        setVersionCheckThread.start();
    }

    @Override
    public final int getSelectedIndex() {
        return 5;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trade_ibtn_back:
                this.finish();
                break;
        }
    }

    /**
     * Opens the message list with the same openActivity flag value that AtyMsgInfoDetail uses when
     * it navigates back.
     */
    public void onClick_EnterMsgList(View v) {
        openActivity(AtyMsgList.class, true);
    }

    /**
     * 显示使用帮助
     */
    public void onClick_ShowRiskTip(View v) {
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.risk_note, null);

        WebView wView = layout.findViewById(R.id.custom_view);
        wView.requestFocus();
        wView.setFocusable(true);
        wView.setFocusableInTouchMode(true);
        // The page address is ATradeApp.serverAddress plus a fixed path, read at the moment the
        // dialog opens.
        wView.loadUrl(ATradeApp.serverAddress + "/xieyi/Agreement_shouji.html");
        wView.setHorizontalScrollBarEnabled(false);
        wView.setVerticalScrollBarEnabled(false);

        builder.setContentView(layout);
        builder.setTitle(getResources().getString(R.string.set_risk_intro_item));
        builder.setPositiveButton("关闭", new SetOtherDialogListener(this));

        builder.create().show();
    }

    /**
     * 显示流量统计
     */
    public void onClick_ShowTrafficStatus(View v) {
        openActivity(AtySet_TrafficStatus.class, false);
    }

    public void onClick_AboutUs(View v) {
        openActivity(AtySet_AboutUs.class, false);
    }

    /**
     * 检查更新
     */
    public void onClick_CheckUpdate(View v) {
        // updateType is null until a version result with arg1 0 has been handled. In that case the
        // click only logs and shows the user nothing.
        if (updateType != null) {
            if (updateType.equals("B") || updateType.equals("C")) {
                ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);

                LayoutInflater inflater = LayoutInflater.from(this);
                View dialogContent = inflater.inflate(R.layout.soft_update,
                        null);

                TextView txtCurrentVersion = dialogContent
                        .findViewById(R.id.txtCurrentVersionVal);
                txtCurrentVersion.setText(currentVersion);

                TextView txtNewVersion = dialogContent
                        .findViewById(R.id.txtNewVersionVal);
                txtNewVersion.setText(newVersion);

                TextView txtReleaseDate = dialogContent
                        .findViewById(R.id.txtReleaseDateVal);
                txtReleaseDate.setText(releaseDate);

                TextView txtFeatureCode = dialogContent
                        .findViewById(R.id.txtNewVersionFeatureVal);

                // The feature text is converted to half-width, normalized, then parsed as HTML, so
                // tags in the payload render as formatting in the dialog.
                txtFeatureCode
                        .setText(Html.fromHtml(ViewFormatUtils.normalizeText(ViewFormatUtils
                                .toHalfWidth(featureCode))));

                builder.setContentView(dialogContent);

                builder.setTitle("更新提示");
                builder.setPositiveButton("立刻升级",
                        new SetLogoutListener(this));
                // Only type B gets a later-upgrade button; for type C the dialog offers the
                // upgrade button alone.
                if (updateType.equals("B")) {
                    builder.setNegativeButton("稍后升级",
                            new SetNeutralDialogListener(this));
                }
                builder.create().show();

            } else {
                // Any non-null type other than B or C lands here and tells the user the version is
                // current.
                LogUtil.info(TAG, "已是最新版本=======>" + updateType);
                ToastUtil.showToast(this, "已是最新版本");
            }
        } else {
            LogUtil.info(TAG, "为空=======<>" + updateType);
        }

    }

    /**
     * 行情挂牌板块
     */
    public void onClick_gpTypeSetting(View v) {
        int selIdx = 0;
        // The checked item comes from the label text, not from a stored preference. Text
        // containing 自动 selects index 1, text containing 手动 selects index 2, and anything else
        // selects index 0, matching the order of gpTypeOptions.
        String option = gpTypeView.getText().toString();

        if (option.contains("自动")) {
            selIdx = 1;
        } else if (option.contains("手动")) {
            selIdx = 2;
        }

        // Cancel has a null listener, so it only closes the dialog; a picked item goes to
        // SetGpTypeListener.
        AlertDialog.Builder sb = new AlertDialog.Builder(this)
                .setTitle("请选择")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(gpTypeOptions,
                        selIdx,
                        new SetGpTypeListener(this))
                .setNegativeButton("取消", null);
        sb.show();
    }

    /**
     * 打开闲时交易设置
     */
    public void onClick_openXsjySetting(View v) {
        int selIdx = 0;

        // Against xsjyOptions, a label containing 自动 checks index 2, one containing 手工 checks
        // index 1, and any other text checks index 0.
        String option = xsjyTurnOffView.getText().toString();

        if (option.contains("自动")) {
            selIdx = 2;
        } else if (option.contains("手工")) {
            selIdx = 1;
        }

        AlertDialog.Builder sb = new AlertDialog.Builder(this)
                .setTitle("请选择")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(xsjyOptions, selIdx,
                        new SetXsjyListener(this))
                .setNegativeButton("取消", null);
        sb.show();
    }

    /**
     * 显示下单品种
     */
    public void onClick_showOrderSetting(View v) {
        int selIdx = 0;
        // A label containing 自选, such as 自选品种, checks orderOptions index 1; any other text checks
        // index 0.
        if (orderTypeView.getText().toString().contains("自选")) {
            selIdx = 1;
        }

        AlertDialog.Builder sb = new AlertDialog.Builder(this)
                .setTitle("请选择")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(orderOptions, selIdx,
                        new SetOrderKindListener(this))
                .setNegativeButton("取消", null);
        sb.show();
    }

    /**
     * 显示启动设置
     */
    public void onClick_showStartSetting(View v) {
        int selIdx = 0;
        // Same rule for the start row: a label containing 自选, such as 自选行情, checks startOptions
        // index 1; otherwise index 0 is checked.
        if (startTypeView.getText().toString().contains("自选")) {
            selIdx = 1;
        }

        AlertDialog.Builder sb = new AlertDialog.Builder(this)
                .setTitle("请选择")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(startOptions, selIdx,
                        new SetStartPageListener(this))
                .setNegativeButton("取消", null);
        sb.show();
    }
}
