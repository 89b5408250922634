/*
 * Application subclass that holds process-wide state in static fields: quote, ware and K-line
 * caches keyed by string, block and trade-day lookups, server and mode settings, and location
 * values. onCreate creates every cache, reads configuration strings into the statics, chooses the
 * pattern type and registers a location listener, so other classes can use the statics only after
 * it has run. The static start helpers open the market or trade screen for the chosen pattern, and
 * exitApp finishes the registered activities and ends the process.
 */
package com.quarilia.mit_atrade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.quarilia.mit_atrade.market.AtyMarket;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.TZPActiyQuotation;
import com.quarilia.mit_atrade.trapattern.common.model.PatternManager;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.trapattern.stoplimit.trade.XGAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.sale.trade.SaleAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.tzp.trade.TzpAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyFragmentTransaction;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 应用程序上下文
 * 
 */
public class ATradeApp extends Application {

	/** 单例模式 */
	private static ATradeApp instance = null;
	/**
	 * Each cache below stays null until onCreate assigns a fresh empty map or list.
	 */
	public static Map<String, Map<String, String>> quoteCache;
	public static Map<String, Map<String, String>> waresByKey;
	public static Map<String, Map<String, String>> wareDetailMap;
	public static Map<String, String> wareCodes;
	public static Map<String, String> blockTradeDays;
	public static Map<String, String> blockTradeSessions;
	public static Map<String, String> wareTradeDayIndexes;
	public static Map<String, Map<String, String>> wareDetails;
	public static Map<String, String> blockTradeStates;
	public static Map<String, List<SerializableMap>> timeSharingLists;
	/**
	 * One map per period suffix, each keyed by string and created empty in onCreate.
	 */
	public static Map<String, List<SerializableMap>> minuteKLines1;
	public static Map<String, List<SerializableMap>> minuteKLines5;
	public static Map<String, List<SerializableMap>> minuteKLines15;
	public static Map<String, List<SerializableMap>> minuteKLines30;
	public static Map<String, List<SerializableMap>> minuteKLines60;
	public static Map<String, List<SerializableMap>> historyKLines1;
	public static Map<String, List<SerializableMap>> historyKLines5;
	public static Map<String, List<SerializableMap>> historyKLines15;
	public static Map<String, List<SerializableMap>> historyKLines30;
	public static Map<String, List<SerializableMap>> historyKLines60;
	public static Map<String, String> blockWareLists;
	public static Map<String, String> blockVersions;
	public static List<Map<String, String>> blockList;
	public static List<Map<String, String>> listZ;
	public static Map<String, String> mapAa;
	public static Map<String, String> mapAc;
	/**
	 * Reset to 0 in onCreate.
	 */
	public static int expectedWareCount;
	public static Map<String, Map<String, String>> dealCache;
	public static List<Map<String, String>> sortedWares;
	public static Map<String, List<SerializableMap>> dayKLines;
	public static List<Map<String, String>> listAi;

	public static String tradeDate;
	public static String blockVersion;
	public static String[] blockIds = null;
	public static String currentBlockId;

	public static Boolean sortWithStop = false;
	public static String bsFlag;
	public static String tradeDirection;
	public static String buySaleType;
	public static String optionalWareIds;
	public static String deviceId;
	/** 版本号 */
	public static String versionName;
	public static String serverAddress;
	public static String serverUrl;
	/** 管理服务器地址 */
	public static String adminServerUrl;
	/** 是否为调试模式 */
	public static Boolean debugMode;
	/**
	 * Null until onCreate fetches PatternManager.getInstance(); startTradeActivity and AtyBaseMenu
	 * dereference it without a check.
	 */
	public static PatternManager tradeConfig = null;
	/** 小数位数 */
	public static int decimalPlaces;
	/** 模式类型 */
	public static PatternType patternType = PatternType.JQ;
	/** 精确到秒毫秒 */
	public static SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy:MM:dd HH:mm:ss:SSS");

	/**
	 * Checked by startPatternActivity: when a branch's flag is true, the exit dialog is shown
	 * instead of launching its screen.
	 */
	public static boolean jqStarted = false;
	public static boolean tzpStarted = false;
	public static boolean nfxgStarted = false;
	public static String marketCode = null;
	public static boolean specialOptional = false;
	public static boolean defaultEnabled = true;
	public static String extraInfo = "";

	/**
	 * 百度定位服务部分
	 */
	public LocationClient locationClient; // 定位SDK的核心类
	public LocationReceiver locationListener; // 定位监听函数
	/**
	 * Optional view that LocationReceiver writes the formatted location text into; while it is
	 * null the text is built and discarded.
	 */
	public TextView statusView;
	public Vibrator vibrator;

	/**
	 * Latitude and longitude are stored as text, made by concatenating the fix's double values
	 * with an empty string.
	 */
	public static String latitude; // 纬度
	public static String longitude; // 经度
	public static String address;

	public static String subscribeCommand = new String();
	public static int reconnectCount = 15;
	/**
	 * 所有Activity集合
	 */
	private LinkedList<Activity> activities = new LinkedList<Activity>();

	/**
	 * 获取单例模式的ATradeApp实例
	 */
	public static ATradeApp getInstance() {
		// Returns null until onCreate has run.
		return instance;
	}

	/**
	 * Picks the entry screen for patternType: JQ and SALE go to AtyMarket, TZP to
	 * TZPActiyQuotation, NFXG to AtyQuotation. If the started flag the branch reads is set, the
	 * exit dialog is shown instead. The context must be an Activity, because it is cast both to be
	 * finished after the launch and to be passed to the dialog; CLEAR_TOP removes activities above
	 * an existing instance of the target.
	 */
	public static void startPatternActivity(Context mContext) {
		if (PatternType.JQ.equals(patternType)) {
			if (!jqStarted) {
				Intent intent = new Intent();
				intent.setClass(mContext, AtyMarket.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			} else {
				com.quarilia.mit_atrade.trapattern.common.ExitDialog
						.show((Activity) mContext);
			}
		} else if (PatternType.TZP.equals(patternType)) {
			if (!tzpStarted) {
				Intent intent = new Intent();
				intent.setClass(mContext, TZPActiyQuotation.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			} else {
				com.quarilia.mit_atrade.trapattern.common.ExitDialog
						.show((Activity) mContext);
			}
		} else if (PatternType.NFXG.equals(patternType)) {
			if (!nfxgStarted) {
				Intent intent = new Intent();
				intent.setClass(mContext, AtyQuotation.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			} else {
				com.quarilia.mit_atrade.trapattern.common.ExitDialog
						.show((Activity) mContext);
			}
		} else if (PatternType.SALE.equals(patternType)) {
			if (!tzpStarted) {
				Intent intent = new Intent();
				intent.setClass(mContext, AtyMarket.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			} else {
				com.quarilia.mit_atrade.trapattern.common.ExitDialog
						.show((Activity) mContext);
			}
		}
	}

	/**
	 * Records the current time as the last action, stores the timeout resource parsed as an
	 * integer through setPageIndex, then opens the trade screen for patternType and finishes the
	 * calling Activity. A timeout string that is not a number makes Integer.valueOf throw
	 * NumberFormatException before anything is launched.
	 */
	public static void startTradeActivity(Context mContext) {
		tradeConfig.setLastActionTime(System.currentTimeMillis());
		tradeConfig.setPageIndex(Integer.valueOf(mContext.getResources()
				.getString(R.string.timeout)));
		Intent intent = new Intent();
		if (PatternType.JQ.equals(patternType)) {
			intent.setClass(mContext, XsjyAtyFragmentTransaction.class);
		} else if (PatternType.TZP.equals(patternType)) {
			intent.setClass(mContext, TzpAtyFragmentTransaction.class);
		} else if (PatternType.NFXG.equals(patternType)) {
			intent.setClass(mContext, XGAtyFragmentTransaction.class);
		} else if (PatternType.SALE.equals(patternType)) {
			intent.setClass(mContext, SaleAtyFragmentTransaction.class);
		}
		mContext.startActivity(intent);
		((Activity) mContext).finish();
	}

	/** 当应用创建时调用该方法 */
	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set first, so getInstance returns this object to anything called later
		// during startup.
		ATradeApp.instance = ATradeApp.this;

		quoteCache = new HashMap<String, Map<String, String>>();
		waresByKey = new HashMap<String, Map<String, String>>();
		wareDetailMap = new HashMap<String, Map<String, String>>();
		wareCodes = new HashMap<String, String>();
		blockTradeDays = new HashMap<String, String>();
		blockTradeSessions = new HashMap<String, String>();
		wareTradeDayIndexes = new HashMap<String, String>();
		wareDetails = new HashMap<String, Map<String, String>>();
		blockTradeStates = new HashMap<String, String>();
		timeSharingLists = new HashMap<String, List<SerializableMap>>();
		minuteKLines1 = new HashMap<String, List<SerializableMap>>();
		minuteKLines5 = new HashMap<String, List<SerializableMap>>();
		minuteKLines15 = new HashMap<String, List<SerializableMap>>();
		minuteKLines30 = new HashMap<String, List<SerializableMap>>();
		minuteKLines60 = new HashMap<String, List<SerializableMap>>();
		historyKLines1 = new HashMap<String, List<SerializableMap>>();
		historyKLines5 = new HashMap<String, List<SerializableMap>>();
		historyKLines15 = new HashMap<String, List<SerializableMap>>();
		historyKLines30 = new HashMap<String, List<SerializableMap>>();
		historyKLines60 = new HashMap<String, List<SerializableMap>>();
		blockWareLists = new HashMap<String, String>();
		blockVersions = new HashMap<String, String>();
		blockList = new ArrayList<Map<String, String>>();
		listZ = new ArrayList<Map<String, String>>();
		mapAa = new HashMap<String, String>();
		mapAc = new HashMap<String, String>();
		expectedWareCount = 0;
		dealCache = new HashMap<String, Map<String, String>>();
		sortedWares = new ArrayList<Map<String, String>>();
		dayKLines = new HashMap<String, List<SerializableMap>>();
		listAi = new ArrayList<Map<String, String>>();

		// Settings come from string resources: debug is true only for the exact text "true", the
		// decimal-place string must parse as an integer, and the admin URL is the first entry of
		// the admin_server array with an http scheme prefixed.
		versionName = getString(R.string.versionName);
		debugMode = "true".equals(getString(R.string.debug));
		decimalPlaces = Integer.parseInt(getString(R.string.yzb_value_decimal_place_count));
		marketCode = getString(R.string.marketCode);
		adminServerUrl = "http://" + getResources().getStringArray(R.array.admin_server)[0];
		// In single-pattern mode the whole patterntype string is matched, and anything unmatched
		// becomes SALE. Otherwise only the first comma-separated entry counts, and anything other
		// than JQ or TZP becomes NFXG; for example "TZP,JQ" gives TZP, while "SALE" gives NFXG.
		if ("true".equals(getString(R.string.singlepattern))) {
			if ("JQ".equals(getString(R.string.patterntype))) {
				patternType = PatternType.JQ;
			} else if ("TZP".equals(getString(R.string.patterntype))) {
				patternType = PatternType.TZP;
			} else if ("NFXG".equals(getString(R.string.patterntype))) {
				patternType = PatternType.NFXG;
			} else {
				patternType = PatternType.SALE;
			}
		} else {
			if ("JQ".equals(getString(R.string.patterntype).split(",")[0])) {
				patternType = PatternType.JQ;
			} else if ("TZP".equals(getString(R.string.patterntype).split(",")[0])) {
				patternType = PatternType.TZP;
			} else {
				patternType = PatternType.NFXG;
			}
		}
		tradeConfig = PatternManager.getInstance();
		// The app_name string is what is passed as the server address.
		tradeConfig.setServerAddress(getString(R.string.app_name));

		// This only ever switches the flag on; any value other than "true" leaves it at its false
		// default.
		if ("true".equals(getResources().getString(R.string.is_sepcial_optional))) {
			specialOptional = true;
		}

		// 定位服务
		locationClient = new LocationClient(getApplicationContext());
		locationListener = new LocationReceiver();
		// The listener is registered here; LocationReceiver then fills the location statics on
		// each fix.
		locationClient.registerLocationListener(locationListener);
		vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	/** 当应用终止时调用该方法 */
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/** 当应用低内存时调用该方法 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * 添加Activity到集合中
	 * 
	 * @param activity
	 */
	public final void addActivity(Activity activity) {
		// Activities added here are the ones exitApp finishes; adding the same activity twice
		// stores it twice.
		activities.add(activity);
	}

	/**
	 * 结束所有Activity并退出程序
	 */
	public final void exitApp() {
		// Each registered activity is finished, then System.exit(0) ends the process.
		for (Activity activity : activities) {
			activity.finish();
		}
		System.exit(0);
	}

	/**
	 * 百度定位服务监听器
	 * 
	 */
	public final class LocationReceiver implements BDLocationListener {
		@Override
		public final void onReceiveLocation(BDLocation location) {
			StringBuffer sb = new StringBuffer(256);
			sb.append("当前时间：");
			sb.append(location.getTime());
			sb.append("\n纬度：");
			sb.append(location.getLatitude());
			latitude = location.getLatitude() + "";
			sb.append("\n经度：");
			sb.append(location.getLongitude());
			longitude = location.getLongitude() + "";

			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\n地址信息：");
				sb.append(location.getAddrStr());
				address = location.getAddrStr();
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\n地址信息：");
				sb.append(location.getAddrStr());
				address = location.getAddrStr();
			}
			sb.append("\n位置描述：").append(location.getLocationDescribe());

			String indexAddr = sb.toString();

			// Errors while updating the view are printed and swallowed, so the location callback
			// does not throw.
			try {
				if (statusView != null) {
					statusView.setText(indexAddr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
