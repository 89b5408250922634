/*
 * Startup screen that picks working servers, registers the device, then leaves for the start page.
 * onCreate sets up statistics and push registration and creates msgHandler. onResume, when the
 * network is up, probes every protocol server over HTTP and every push server over TCP in
 * parallel. The first success of each kind becomes the global address, and once both kinds have
 * one, initApp saves device details, starts and binds the background service and starts the
 * registration thread. handleWelcomeMessage turns a registration reply into the agreement dialog,
 * the start page or an error dialog, and goToStartPage picks the first screen from the pattern
 * type and saved preferences.
 */
package com.quarilia.mit_atrade;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.net.HttpUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog.ConfirmDialogBuilder;
import com.quarilia.mit_atrade.market.AtyMarket;
import com.quarilia.mit_atrade.market.activity.optional.AtyOptional;
import com.quarilia.mit_atrade.market.activity.optional.TZPActiyOptional;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.TZPActiyQuotation;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.xsjy.F142.R;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 欢迎页面
 * 
 */
public class AtyWelcome extends AtyBase {
	/*
	 * 日志标识
	 */
	final static String TAG = LogUtil.simpleNameOf(AtyWelcome.class);

	/**
	 * Set in initApp from the versionName string resource.
	 */
	String versionName;// 版本信息
	/**
	 * Loaded in initApp from FIRSTAGREEFLAG; handleWelcomeMessage uses it to skip the dialog for a
	 * B agreement flag once the user has accepted.
	 */
	Boolean firstAgree;// 第一次登陆
	private TelephonyManager telephonyManager;// 电话管理器
	String brand;// 厂商
	String model;// 机型
	String os;// 操作系统
	String resolution;// 分辨率
	String density;// 密度

	String uniqueId;// 唯一标识符
	String osId;// 操作系统标识符
	String osVersion;// 操作系统版本
	private DisplayMetrics displayMetrics;
	private String serverUrl = "";
	/**
	 * Holds the winning push entry as written in the array, host:port with no scheme.
	 */
	private String tsServerUrl = "";
	private String[] servers;
	private String[] tsServers;
	/**
	 * Set together with tsServerFound when each kind first wins; both true runs initApp, after
	 * which both are cleared, and since the URLs are no longer empty they are never set again.
	 */
	private boolean serverFound = false;
	private boolean tsServerFound = false;
	/**
	 * Counts finished probes of each kind, success or not, so onPostExecute can tell when every
	 * entry has reported.
	 */
	private int serversChecked = 0;
	private int tsServersChecked = 0;
	private int totalChecks = 0;
	Handler msgHandler;
	// 记录测试访问协议和行情地址时间的格式
	public static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy:MM:dd HH:mm:ss:SSS");
	/**
	 * Keyed by server entry; a failed probe stores Long.MAX_VALUE in endTimes instead of a finish
	 * time.
	 */
	private Map<String, Long> startTimes;
	private Map<String, Long> endTimes;
	protected IBackService socketService;
	// 服务的意图
	protected Intent serviceIntent;
	// 连接
	protected ServiceConnection serviceConnection = null;
	protected LocalBroadcastManager broadcastManager;
	protected MessageBackReciver messageReceiver;
	protected IntentFilter receiverFilter;

	// Socket推送Broadcast接收者
	protected class MessageBackReciver extends BroadcastReceiver {

		/**
		 * Does nothing with the heartbeat or data actions it is registered for in initApp.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	/**
	 * 处理注册服务返回的消息，根据协议标识决定显示风险揭示书或进入首页<br>
	 * 
	 * @param message
	 *            返回的消息
	 */
	void handleWelcomeMessage(Message message) {
		AtyWelcome welcome = this;
		// Only message code 11111 is handled; every other code is ignored.
		switch (message.what) {
		case 11111:
			// A null obj and a failed reply with no MSG both end in the generic
			// registration-failed dialog.
			if (message.obj != null) {
				Map obj = (Map) message.obj;
				if (ViewFormatUtils.isSuccess(obj)) {
					// Each field present in a successful reply is saved to preferences under its
					// own key; SIGNATURE is also copied into the shared trade config.
					if (MapUtils.hasValue(obj, "SIGNATURE")) {
						PrefUtil.putString(welcome, "SIGNATURE",
								obj.get("SIGNATURE").toString());
						ATradeApp.tradeConfig.setSignature(obj.get("SIGNATURE")
								.toString());
					}
					if (MapUtils.hasValue(obj, "RISKFLAG")) {
						PrefUtil.putString(welcome, "RISKFLAG",
								obj.get("RISKFLAG").toString());
					}
					if (MapUtils.hasValue(obj, "IS_BIND")) {
						PrefUtil.putString(welcome, "IS_BIND",
								obj.get("IS_BIND").toString());
					}
					if (MapUtils.hasValue(obj, "AGREEFLAG")) {
						PrefUtil.putString(welcome, "AGREEFLAG",
								obj.get("AGREEFLAG").toString());
						String agreeFlag = obj.get("AGREEFLAG").toString();
						// AGREEFLAG A always shows the dialog with false, so accepting stores
						// false and it comes back on the next launch; B shows it with true only
						// while firstAgree is false, so one acceptance stops later B prompts; any
						// other value goes straight to the start page.
						if ("A".equals(agreeFlag)) {
							welcome.showAgreementDialog(Boolean.valueOf(false));
							break;
						}
						if (!welcome.firstAgree && "B".equals(agreeFlag)) {
							welcome.showAgreementDialog(Boolean.valueOf(true));
							break;
						}
						// 其余情况直接进入首页
						"C".equals(agreeFlag);
						welcome.goToStartPage();
						break;
					}
					// A successful reply without AGREEFLAG skips the dialog.
					welcome.goToStartPage();
					break;
				}
				// Failure reply: show the server's MSG text when present, otherwise the generic
				// message.
				if (ViewFormatUtils.hasMessage(obj)) {
					welcome.showMessage(obj.get("MSG").toString());
					break;
				}
				welcome.showMessage(welcome
						.getString(R.string.regist_service_failed));
				break;
			}
			welcome.showMessage(welcome
					.getString(R.string.regist_service_failed));
			break;
		default:
			break;
		}
	}

	/**
	 * 如果是第一次登陆，显示风险揭示书对话框，通知用户风险内容<br>
	 * 
	 * @param firstAgree
	 *            否同意风险揭示书
	 */
	@SuppressLint("InflateParams")
	private void showAgreementDialog(final Boolean firstAgree) {
		// The content is agree.html under ATradeApp.serverAddress, which a protocol probe set
		// before initApp could run; firstAgree is handed unchanged to both button listeners.
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
		// 加载Dialog自定义布局
		View layout = LayoutInflater.from(this).inflate(R.layout.risk_note,
				null);
		// 填充WebView布局
		WebView webView = (WebView) layout.findViewById(R.id.custom_view);
		// 加载焦点
		webView.requestFocus();
		// Focus settings let the page inside the dialog take touch and key input.
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		// 设置WebView加载的路径
		LogUtil.error(TAG, "使用说明书地址：" + ATradeApp.serverAddress
				+ "/xieyi/agree.html");
		webView.loadUrl(ATradeApp.serverAddress + "/xieyi/agree.html");
		// 隐藏水平滚动条
		webView.setHorizontalScrollBarEnabled(false);
		// 隐藏垂直滚动条
		webView.setVerticalScrollBarEnabled(false);
		// 设置风险揭示书对话框提示消息
		builder.setContentView(layout);
		// 设置对话框按钮名称及监听器
		builder.setPositiveButton("同意", new AgreeClickListener(this, firstAgree));
		// 设置对话框按钮名称及监听器
		builder.setNegativeButton("不同意", new DisagreeClickListener(this, firstAgree));
		// 创建新对话框
		builder.create().show();
	}

	/**
	 * 不同意协议或者无网络是需要显示信息类的对话框<br>
	 * 
	 * @param message
	 *            显示提示信息
	 */
	private void showMessage(String message) {
		// Single-button info dialog used for network, server and registration failures; its button
		// is handled by WelcomeExitDialogListener.
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
		// 设置对话框提示消息
		builder.setMessage(message);
		// 设置对话框标题
		builder.setTitle("信息提示");
		// 设置对话框按钮名称及监听器
		builder.setPositiveButton("确定", new WelcomeExitDialogListener(this));
		// 创建新对话框
		builder.create().show();
	}

	/**
	 * 配置统计选项
	 * 
	 * @param isDebug
	 *            是否是调试模式
	 */
	private void configureStatistics(boolean isDebug) {
		// onCreate picks this branch from the debug string resource, and the two branches pass
		// different settings to the statistics library.
		if (isDebug) {
			com.tencent.stat.c.a(true);
			com.tencent.stat.c.a(com.tencent.stat.h.INSTANT);
			com.tencent.stat.c.z();
			com.tencent.stat.c.A();
			com.tencent.stat.c.B();
			com.tencent.stat.i.e(this.getApplicationContext());
			com.tencent.stat.c.o();
			com.tencent.stat.c.k();
			com.tencent.stat.c.a(com.tencent.stat.h.PERIOD);
			com.tencent.stat.c.o();
		} else {
			com.tencent.stat.c.a(false);
			com.tencent.stat.c.q();
			com.tencent.stat.c.a(com.tencent.stat.h.BATCH);
			com.tencent.stat.c.o();
		}
	}

	// 进入首页
	final void goToStartPage() {
		// 解除Service绑定和注销Receiver
		if (serviceConnection != null) {
			// serviceConnection is only created in initApp's network branch, so this undoes the
			// binding and receiver registration made there.
			LogUtil.info(TAG, "解除Service绑定和注销Receiver");
			// 解除Service绑定
			unbindService(serviceConnection);
			// 注销Receiver
			broadcastManager.unregisterReceiver(messageReceiver);
		} else {
			LogUtil.error(TAG, "conn is null.");
		}
		// 判断当前的模式
		if (PatternType.JQ.equals(ATradeApp.patternType)) {
			// JQ always opens AtyHome; a pattern type matching none of the four opens no screen at
			// all.
			openActivity(AtyHome.class, true);
		} else if (PatternType.TZP.equals(ATradeApp.patternType)) {
			// 判断是否存在自定义的默认登录页面
			if (PrefUtil.contains(this, "tzpDefaultStartPage")) {
				// A saved default of "1" opens quotation and any other saved value opens optional;
				// with no saved default, a stored TZP entry opens optional, otherwise quotation.
				if ("1".equals(PrefUtil.getString(this, "tzpDefaultStartPage"))) {
					openActivity(TZPActiyQuotation.class, true);
				} else {
					openActivity(TZPActiyOptional.class,
							true);// 自选
				}
			} else {
				// 判断是否存在登录配置，如果存在登录配置，则进入自选，否则直接进入行情
				if (PrefUtil.contains(this, PatternType.TZP.toString())) {
					openActivity(TZPActiyOptional.class,
							true);// 自选
				} else {
					openActivity(TZPActiyQuotation.class, true);
				}
			}
		} else if (PatternType.NFXG.equals(ATradeApp.patternType)) {
			// 判断是否存在自定义的默认登录页面
			if (PrefUtil.contains(this, "nfxgDefaultStartPage")) {
				// Same rule as TZP, using the NFXG keys and the AtyQuotation and AtyOptional
				// screens.
				if ("1".equals(PrefUtil.getString(this, "nfxgDefaultStartPage"))) {
					openActivity(AtyQuotation.class, true);// 行情
				} else {
					openActivity(AtyOptional.class, true);// 自选
				}
			} else {
				// 判断是否存在登录配置，如果存在登录配置，则进入自选，否则直接进入行情
				if (PrefUtil.contains(this, PatternType.NFXG.toString())) {
					openActivity(AtyOptional.class, true); // 自选
				} else {
					openActivity(AtyQuotation.class, true); // 行情
				}
			}
		} else if (PatternType.SALE.equals(ATradeApp.patternType)) {
			// 判断是否存在自定义的默认登录页面
			if (PrefUtil.contains(this, "saleDefaultStartPage")) {
				// Every SALE branch opens AtyMarket, whatever the preferences hold.
				if ("1".equals(PrefUtil.getString(this, "saleDefaultStartPage"))) {
					openActivity(AtyMarket.class,
							true);
				} else {
					openActivity(AtyMarket.class,
							true);
				}
			} else {
				if (PrefUtil.contains(this, PatternType.SALE.toString())) {
					openActivity(AtyMarket.class,
							true);
				} else {
					openActivity(AtyMarket.class,
							true);
				}
			}
		}
	}

	// 初始化APP
	public final void initApp() {
		// 获取程序当前的版本号
		versionName = this.getResources().getString(R.string.versionName);

		// 查看是否是第一次登陆该APP
		firstAgree = PrefUtil.getBoolean(this, "FIRSTAGREEFLAG");

		// 取得TelephonyManager实例
		telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 判断网络是否可用
		if (!ViewFormatUtils.isNetworkAvailable(this)) {
			// Without network only the dialog is shown; no service, receiver or registration
			// thread is set up, so serviceConnection stays null.
			showMessage(getString(R.string.network_not_available));
		} else {
			// 初始化本地广播管理器
			broadcastManager = LocalBroadcastManager.getInstance(this);
			messageReceiver = new MessageBackReciver();
			// The same intent starts and then binds the service; because it is started, it keeps
			// running after goToStartPage unbinds, as a started service lives until stopped.
			serviceIntent = new Intent(this, BackGoService.class);
			// 注册广播过滤器
			receiverFilter = new IntentFilter();
			// Socket心跳包激活广播
			receiverFilter.addAction("SOCKET_PUSH_HEART_BEAT_ACTION");
			// Socket推送信息广播
			receiverFilter.addAction("SOCKET_PUSH_DATA_ACTION");
			// 注册本地广播
			broadcastManager.registerReceiver(messageReceiver, receiverFilter);
			// 实例化服务连接
			serviceConnection = new WelcomeServiceConnection(this);
			// 启动后台服务
			startService(serviceIntent);
			// 绑定后台服务
			bindService(serviceIntent, serviceConnection,
					Context.BIND_AUTO_CREATE);
			// 获取的手机相关信息
			// 手机品牌
			brand = Build.BRAND;
			// Each device detail is kept in a field and saved to preferences under its own
			// m-prefixed key.
			PrefUtil.putString(this, "mBrand", brand);

			// 机型
			model = Build.MODEL;
			PrefUtil.putString(this, "mModel", model);

			// 操作系统
			os = "Android";
			PrefUtil.putString(this, "mOs", os);

			// 操作系统版本
			osVersion = Build.VERSION.RELEASE;
			PrefUtil.putString(this, "mOsVersion", osVersion);

			// 分辨率以及像素密度
			displayMetrics = new DisplayMetrics();
			// For example, a 1080 by 1920 screen gives the resolution "1080x1920" and a density of
			// 3.0 gives "3.0".
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// 分辨率
			resolution = displayMetrics.widthPixels + "x"
					+ displayMetrics.heightPixels;
			PrefUtil.putString(this, "mResolution", resolution);

			// 像素密度
			density = String.valueOf(displayMetrics.density);
			PrefUtil.putString(this, "mMidu", density);

			// 唯一标识符，后续用来区分各个手机
			uniqueId = telephonyManager.getDeviceId();// 取得手机唯一标识符
			// A non-blank device id is used as is; otherwise a stored mUqid is reused, and only
			// when neither exists is a new id made, e.g. brand "abc" plus a 36-character random
			// UUID. Saving it afterwards keeps a generated id the same on later runs.
			if (null != uniqueId && !"".equals(uniqueId.trim())) {

			} else if (PrefUtil.contains(this, "mUqid")) {
				// 读取全局共享参数
				uniqueId = PrefUtil.getString(this, "mUqid");
			} else {
				// 通过硬件类型和随机数生成UUID
				uniqueId = brand + UUID.randomUUID().toString();
			}
			PrefUtil.putString(this, "mUqid", uniqueId);
			// 操作系统内部标识
			osId = Build.ID;
			// Registration runs on its own thread and starts only after every device value above
			// has been saved.
			PrefUtil.putString(this, "mOsid", osId);
			// 后台处理
			new WelcomeRegisterThread(this).start();
		}
	}

	/**
	 * After the default back handling, the whole app is closed through ATradeApp.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// 退出应用，关闭所有打开的Activity
		ATradeApp.getInstance().exitApp();
	}

	/**
	 * Sets up statistics, push and msgHandler only; server probing waits for onResume. Both debug
	 * checks compare the debug string resource with "true".
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 展示画面
		setContentView(R.layout.welcome);
		// 配置腾讯云统计选项
		if ("true".equals(this.getResources().getString(R.string.debug))) {
			this.configureStatistics(true);
		} else {
			this.configureStatistics(false);
		}
		// Reads the TA_APPKEY meta-data entry; a missing package or a statistics error is logged
		// and startup goes on.
		try {
			// 初始化监测设置
			com.tencent.stat.i.a(
					this,
					this.getPackageManager()
							.getApplicationInfo(this.getPackageName(),
									PackageManager.GET_META_DATA).metaData
							.getString("TA_APPKEY"), "2.0.2");
			// 记录onCreate事件
			com.tencent.stat.i.a(this, "onCreate", new String[] { "" });
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error(TAG, "读取META-DATA发生异常 " + e.getMessage());
			e.printStackTrace();
		} catch (com.tencent.stat.a_2 e) {
			LogUtil.error(TAG, "初始化腾讯云分析发生异常 " + e.getMessage());
			e.printStackTrace();
		}
		// 配置信鸽推送调试模式
		if ("true".equals(this.getResources().getString(R.string.debug))) {
			XGPushConfig.enableDebug(this, true);
		} else {
			XGPushConfig.enableDebug(this, false);
		}
		// 设置信鸽推送注册回调方法
		XGPushManager.registerPush(this.getApplicationContext(),
				new RegisterPushCallback(this));
		msgHandler = new WelcomeHandler(this);

	}

	@Override
	protected void onResume() {
		// Runs on every resume: the timing maps are recreated and one probe per entry is started.
		super.onResume();
		// 判断网络是否可用
		if (!ViewFormatUtils.isNetworkAvailable(this)) {
			showMessage(this.getResources()
					.getString(R.string.network_not_available));
		} else {
			startTimes = new HashMap<String, Long>();
			endTimes = new HashMap<String, Long>();
			// 加载所有服务器IP地址
			servers = this.getResources().getStringArray(R.array.server);
			totalChecks += servers.length;
			tsServers = this.getResources().getStringArray(R.array.ts_server);
			totalChecks += tsServers.length;
			// 循环检查协议地址是否可用
			for (int i = 0; i < servers.length; i++) {
				// Type 0 probes protocol servers and type 1 push servers; the shared thread pool
				// runs all probes in parallel instead of one after another.
				new ConnectTask(i, 0).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			}
			// 循环检查推送地址是否可用
			for (int i = 0; i < tsServers.length; i++) {
				new ConnectTask(i, 1).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			}
		}
	}

	/**
	 * Probes the entry at index in the array picked by type; checkServer runs on a background
	 * thread and onPostExecute on the UI thread.
	 */
	private final class ConnectTask extends AsyncTask {
		int index;
		int type;
		String[] urls;

		public ConnectTask(int index, int type) {
			this.index = index;
			this.type = type;
			if (type == 0) {
				this.urls = servers;
			} else if (type == 1) {
				this.urls = tsServers;
			}
		}

		/**
		 * Returns 0 if the server answered, 1 if it did not, and -1 if any exception escaped, such
		 * as a push entry with no colon.
		 */
		private Integer checkServer() {
			try {
				boolean state = false;
				if (this.type == 0) {
					LogUtil.error(TAG,
							"协议地址" + this.urls[index] + "开始请求："
									+ dateFormat.format(new Date()));
					AtyWelcome.this.startTimes.put(this.urls[index],
							System.currentTimeMillis());
					String url = "http://" + this.urls[index]
							+ "/MIS-Adapter/commonAdapter.action?";
					Map<String, String> params = new HashMap<String, String>();
					params.put("ADAPTER", "MT1006");
					String result = HttpUtils.post(url, params);
					LogUtil.debug(TAG, result);
					Map<String, String> map = JsonUtils.parseToMap(result);

					// Only a STATE of exactly "0" counts; no parsed map, no STATE key or any other
					// value leaves state false.
					if (null != map && map.containsKey("STATE")) {
						if (map.get("STATE").equals("0")) {
							state = true;
						}
					}
					LogUtil.error(TAG,
							"协议地址" + this.urls[index] + "连通情况："
									+ dateFormat.format(new Date())
									+ (state ? " OK!" : " Error!"));

					AtyWelcome.this.endTimes.put(this.urls[index],
							state ? System.currentTimeMillis() : Long.MAX_VALUE);
				} else if (this.type == 1) {
					String host = urls[index].split(":")[0];
					int port = NumberUtils.parseInteger(urls[index].split(":")[1]);
					LogUtil.error(TAG,
							"协议地址" + this.urls[index] + "开始请求："
									+ dateFormat.format(new Date()));
					AtyWelcome.this.startTimes.put(this.urls[index],
							System.currentTimeMillis());
					state = checkSocket(host, port);
					LogUtil.error(TAG,
							"推送地址" + this.urls[index] + "连通情况："
									+ dateFormat.format(new Date())
									+ (state ? " OK!" : " Error!"));
					AtyWelcome.this.endTimes.put(this.urls[index],
							state ? System.currentTimeMillis() : Long.MAX_VALUE);
				}
				return state ? 0 : 1;
			} catch (Exception e) {
				LogUtil.error(TAG, e.getMessage());
				return -1;
			}
		}

		/**
		 * A port of 0 becomes 80, the connect waits at most 10000 ms, any IOException returns
		 * false, and the socket is closed in every case.
		 */
		private boolean checkSocket(String address, int port) {
			// 未指定端口时默认使用80端口
			port = port != 0 ? port : 80;
			// 获取套接字实例
			Socket socket = new Socket();
			try {
				// 建立连接
				socket.connect(new InetSocketAddress(address, port), 10000);
				return socket.isConnected();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					// 关闭连接
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return checkServer();
		}

		@Override
		protected final void onPostExecute(Object result) {
			// A result of 1 or -1 still counts as checked but can never win.
			Integer resultCode = (Integer) result;
			super.onPostExecute(resultCode);
			synchronized (AtyWelcome.this) {
				if (this.type == 0) {
					// If servers A and B both succeed and A finishes first, A becomes serverUrl
					// and B only increments the counter.
					if (resultCode == 0 && AtyWelcome.this.serverUrl.equals("")) {
						LogUtil.error(AtyWelcome.TAG, "协议地址"
								+ AtyWelcome.this.servers[this.index]
								+ " 较快且可用");
						AtyWelcome.this.serverUrl = "http://"
								+ AtyWelcome.this.servers[this.index];
						ATradeApp.serverAddress = AtyWelcome.this.serverUrl;
						AtyWelcome.this.serverFound = true;
					}
					AtyWelcome.this.serversChecked++;
				} else if (this.type == 1) {
					if (resultCode == 0
							&& AtyWelcome.this.tsServerUrl.equals("")) {
						LogUtil.error(AtyWelcome.TAG, "行情地址 "
								+ AtyWelcome.this.tsServers[this.index]
								+ " 较快且可用");
						AtyWelcome.this.tsServerUrl = AtyWelcome.this.tsServers[this.index];
						ATradeApp.serverUrl = AtyWelcome.this.tsServerUrl;
						AtyWelcome.this.tsServerFound = true;
					}
					AtyWelcome.this.tsServersChecked++;
				}
				// This can happen before every probe has finished, so the app may go on while
				// slower probes are still running.
				if (AtyWelcome.this.serverFound
						&& AtyWelcome.this.tsServerFound) {
					// 初始化方法
					initApp();
					// 找到一次即可，接着设置标记未未找到
					AtyWelcome.this.serverFound = false;
					AtyWelcome.this.tsServerFound = false;
				}
				// Once every probe of both kinds has reported, a missing winner of either kind
				// brings up the server-unavailable dialog.
				if (AtyWelcome.this.serversChecked == (servers.length)
						&& AtyWelcome.this.tsServersChecked == (tsServers.length)) {
					LogUtil.error(AtyWelcome.TAG, "所有地址都已判断完毕");
					if (AtyWelcome.this.serverUrl.equals("")
							|| AtyWelcome.this.tsServerUrl.equals("")) {
						// 协议地址或者推送地址为空时，给出对话框提示信息
						AtyWelcome.this.showMessage(AtyWelcome.this
								.getString(R.string.server_not_available));
						// 解除Service绑定和注销广播
						if (serviceConnection != null) {
							// initApp, the only place serviceConnection is set, needs both
							// winners, so this runs only if it was set before.
							LogUtil.info(TAG, "unbindService is called.");
							// 解除Service绑定
							unbindService(serviceConnection);
							// 注销Receiver
							broadcastManager
									.unregisterReceiver(messageReceiver);
						} else {
							LogUtil.info(TAG, "conn is null.");
						}
					}
				}
			}
		}
	}
}
