/*
 * Reads the market's XML configuration from the app assets and turns it into a PatternLists
 * object. openConfigStream picks the asset file from the marketCode string resource and opens it.
 * loadConfig then walks the pull parser's events once: on each opening tag it collects attribute
 * values and element text into local lists, and when the enclosing element closes it hands those
 * lists to PatternLists setters. Groups for jqtime and jqkline are gathered as PatternGroup
 * objects and attached after the document ends. Errors are logged rather than thrown, so callers
 * get null or whatever was built before the failure.
 */
package com.quarilia.mit_atrade.commons.util.config;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Xml;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.trapattern.common.model.PatternGroup;
import com.quarilia.mit_atrade.trapattern.common.model.PatternLists;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用于加载 {assets}x.xml 的 配置参数。
 */
public class ConfigParser {

    /**
     * 日志标签。
     */
    private static final String logTag = LogUtil.simpleNameOf(ConfigParser.class);

    /**
     * 读取 {assets}x.xml 的 配置参数。
     *
     * @return 解析出的配置，失败时可能为 null
     */
    public static PatternLists loadConfig() {

        // 声明 XmlPullParser 对象。
        XmlPullParser xmlPullParser = Xml.newPullParser();

        // 解析结果。
        PatternLists patternLists = null;

        try {

            // 获取 {assets}x.xml 的 InputStream。
            final InputStream configFile = openConfigStream();

            // A missing or unreadable asset gives a null stream; nothing is then parsed and null
            // is returned.
            if (configFile == null) {
                LogUtil.error(logTag, "加载本地(assets)配置文件出错");
            } else {
                //设置输入流并且指定UTF-8编码
                xmlPullParser.setInput(configFile, "UTF-8");
                // 用于转换成 PatternLists 对象。
                final List<String> jqs = new ArrayList<String>();
                // Lists come in pairs by role: one list takes an element's attributes and its
                // partner takes the element's text. The two lists of a pair therefore need not
                // have the same length.
                final List<String> jqTypes = new ArrayList<String>();
                final List<String> fxs = new ArrayList<String>();
                final List<String> fxLevels = new ArrayList<String>();
                final List<String> yzbs = new ArrayList<String>();
                final List<String> yzbNames = new ArrayList<String>();
                final List<String> kinds = new ArrayList<String>();
                final List<String> kindNames = new ArrayList<String>();
                final List<String> titles = new ArrayList<String>();
                // time/times, otime/otimes, kline/klines and okline/oklines follow the same
                // pairing, but they record only the first attribute and an optional color.
                final List<String> time = new ArrayList<String>();
                final List<String> times = new ArrayList<String>();
                final List<String> otime = new ArrayList<String>();
                final List<String> otimes = new ArrayList<String>();
                final List<String> kline = new ArrayList<String>();
                final List<String> klines = new ArrayList<String>();
                final List<String> okline = new ArrayList<String>();
                final List<String> oklines = new ArrayList<String>();
                // Receives one PatternGroup each time a jqtime or jqkline element closes.
                final List<PatternGroup> patternGroups = new ArrayList<PatternGroup>();
                //获取解析的事件
                int eventType = xmlPullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        // 文档开始事件,可以进行数据初始化处理
                        case XmlPullParser.START_DOCUMENT:
                            // Runs on the first pass, because a freshly set input reports
                            // START_DOCUMENT. Every END_TAG branch below relies on this object
                            // already existing.
                            patternLists = new PatternLists();
                            break;
                        // 标签开始解析时触发此事件
                        case XmlPullParser.START_TAG:
                            // 判断如果起始标签为 item 标签
                            if (xmlPullParser.getName().equals("item")) {
                                // 依据不同的属性名获取不同的属性值
                                String scale = xmlPullParser.getAttributeValue("", "scale");
                                String color = xmlPullParser.getAttributeValue("", "color");
                                // getAttributeValue(0) takes the first attribute by position,
                                // whatever its name, and then scale and color are appended if
                                // present. So one item adds one to three entries to jqs but
                                // exactly one to jqTypes; for example, an item with a first
                                // attribute and a scale but no color adds two entries.
                                jqs.add(xmlPullParser.getAttributeValue(0));
                                if (scale != null) {
                                    jqs.add(scale);
                                }
                                if (color != null) {
                                    jqs.add(color);
                                }
                                //如果我们需要的是该标签的文本节点值
                                xmlPullParser.next();
                                // next() advances from the opening tag to the following event, and
                                // getText reads that event as the element's value. The loop's own
                                // next() then continues from there, so the matching end tag is
                                // still seen when text sits between the tags.
                                jqTypes.add(xmlPullParser.getText());
                            } else if (xmlPullParser.getName().equals("sale")) {
                                // 依据不同的属性名获取不同的属性值
                                String scale = xmlPullParser.getAttributeValue("", "scale");
                                String color = xmlPullParser.getAttributeValue("", "color");
                                fxs.add(xmlPullParser.getAttributeValue(0));
                                if (scale != null) {
                                    fxs.add(scale);
                                }
                                if (color != null) {
                                    fxs.add(color);
                                }
                                //如果我们需要的是该标签的文本节点值
                                xmlPullParser.next();
                                fxLevels.add(xmlPullParser.getText());
                            } else if (xmlPullParser.getName().equals("yzb")) {
                                // 依据不同的属性名获取不同的属性值
                                String scale = xmlPullParser.getAttributeValue("", "scale");
                                String color = xmlPullParser.getAttributeValue("", "color");
                                yzbs.add(xmlPullParser.getAttributeValue(0));
                                if (scale != null) {
                                    yzbs.add(scale);
                                }
                                if (color != null) {
                                    yzbs.add(color);
                                }
                                //如果我们需要的是该标签的文本节点值
                                xmlPullParser.next();
                                yzbNames.add(xmlPullParser.getText());
                            } else if (xmlPullParser.getName().equals("kind")) {
                                // 依据不同的属性名获取不同的属性值
                                String scale = xmlPullParser.getAttributeValue("", "scale");
                                String color = xmlPullParser.getAttributeValue("", "color");
                                kinds.add(xmlPullParser.getAttributeValue(0));
                                if (scale != null) {
                                    kinds.add(scale);
                                }
                                if (color != null) {
                                    kinds.add(color);
                                }
                                //如果我们需要的是该标签的文本节点值
                                xmlPullParser.next();
                                kindNames.add(xmlPullParser.getText());
                            } else if (xmlPullParser.getName().equals("title")) {
                                //如果我们需要的是该标签的文本节点值
                                xmlPullParser.next();
                                // Only the text of title is kept, one entry per title element.
                                titles.add(xmlPullParser.getText());
                            } else if (xmlPullParser.getName().equals("time")) {
                                // 依据不同的属性名获取不同的属性值
                                String color = xmlPullParser.getAttributeValue("", "color");
                                // Same pattern as item but without scale: the first attribute goes
                                // in, then color if present.
                                time.add(xmlPullParser.getAttributeValue(0));
                                if (color != null) {
                                    time.add(color);
                                }
                                //如果我们需要的是该标签的文本节点值
                                xmlPullParser.next();
                                times.add(xmlPullParser.getText());
                            } else if (xmlPullParser.getName().equals("otime")) {
                                // 依据不同的属性名获取不同的属性值
                                String color = xmlPullParser.getAttributeValue("", "color");
                                otime.add(xmlPullParser.getAttributeValue(0));
                                if (color != null) {
                                    otime.add(color);
                                }
                                //如果我们需要的是该标签的文本节点值
                                xmlPullParser.next();
                                otimes.add(xmlPullParser.getText());
                            } else if (xmlPullParser.getName().equals("kline")) {
                                // 依据不同的属性名获取不同的属性值
                                String color = xmlPullParser.getAttributeValue("", "color");
                                kline.add(xmlPullParser.getAttributeValue(0));
                                if (color != null) {
                                    kline.add(color);
                                }
                                //如果我们需要的是该标签的文本节点值
                                xmlPullParser.next();
                                klines.add(xmlPullParser.getText());
                            } else if (xmlPullParser.getName().equals("okline")) {
                                // 依据不同的属性名获取不同的属性值
                                String color = xmlPullParser.getAttributeValue("", "color");
                                okline.add(xmlPullParser.getAttributeValue(0));
                                if (color != null) {
                                    okline.add(color);
                                }
                                //如果我们需要的是该标签的文本节点值
                                xmlPullParser.next();
                                oklines.add(xmlPullParser.getText());
                            }
                            break;
                        // 某一个标签(<XX>)解析结束事件
                        case XmlPullParser.END_TAG:
                            if (xmlPullParser.getName().equals("jq")) {
                                // The lists are handed over when the container closes. This method
                                // never clears them, so each holds every entry collected so far in
                                // the whole document.
                                patternLists.setPatternList(jqs);
                                patternLists.setTypeList(jqTypes);
                            } else if (xmlPullParser.getName().equals("sales")) {
                                patternLists.setRangeList(fxs);
                                patternLists.setLevelList(fxLevels);
                            } else if (xmlPullParser.getName().equals("kinds")) {
                                patternLists.setTimeList(kinds);
                                patternLists.setOptionList(kindNames);
                            } else if (xmlPullParser.getName().equals("jqtime")) {
                                // Each closing jqtime builds a group whose names are the time
                                // attribute list and whose values are the times text list. The
                                // jqkline branch below does the same with kline and klines.
                                final PatternGroup group = new PatternGroup();
                                group.setValues(times);
                                group.setNames(time);
                                patternGroups.add(group);
                            } else if (xmlPullParser.getName().equals("jqkline")) {
                                final PatternGroup group = new PatternGroup();
                                group.setValues(klines);
                                group.setNames(kline);
                                patternGroups.add(group);
                            } else if (xmlPullParser.getName().equals("yzbs")) {
                                // Quote attributes and names go in together through one setter,
                                // unlike the other pairs.
                                patternLists.setQuoteLists(yzbs, yzbNames);
                            } else if (xmlPullParser.getName().equals("titles")) {
                                patternLists.setCodeList(titles);
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = xmlPullParser.next();
                }
                // Set after the loop, so the group list is attached even when no jqtime or jqkline
                // element occurs; it is then empty.
                patternLists.setGroupList(patternGroups);
            }

        } catch (XmlPullParserException e) {
            // Parse and read errors are logged and swallowed. The method still returns normally,
            // with null if patternLists was never created, otherwise with the partial result.
            LogUtil.error(logTag, "XML文件解析发生异常：" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            LogUtil.error(logTag, "XML文件读取发生异常：" + e.getMessage());
            e.printStackTrace();
        }
        // 提供 PatternLists 对象。
        return patternLists;
    }

    /**
     * 打开本地配置文件的输入流。
     *
     * @return 输入流，打开失败时为 null
     */
    private static InputStream openConfigStream() {
        // 资源对象。
        final Resources resources = ATradeApp.getInstance().getResources();
        // The asset name is the marketCode string lowercased with a fixed locale, so the device
        // language cannot change the letters. For example, a code of "XY" opens xy.xml from the
        // assets root.
        final String configFile = resources.getString(R.string.marketCode).toLowerCase(Locale.CHINA) + ".xml";
        // 打开文件，获取流。
        final AssetManager mg = resources.getAssets();
        InputStream fis = null;
        try {
            // AssetManager.open throws an IOException when the asset is missing. The catch below
            // logs it and leaves fis null, which loadConfig checks.
            fis = mg.open(configFile);
        } catch (Exception e) {
            LogUtil.error(logTag, "加载assets中的配置文件" + resources.getString(R.string.marketCode) + "时发生了异常，异常信息：" + e.getMessage());
            e.printStackTrace();
        }
        // 提供 InputStream 对象。
        return fis;
    }
}
