package com.quarilia.mit_atrade.market.client;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;

/**
 * 自选品种本地存储。
 * <p>
 * Each pattern type keeps its own watch list: the ware ids joined by commas, saved in
 * SharedPreferences. AtyEditOptional and the K-line screen write it; the optional screens, the
 * settings screen and the order screens read it back.
 */
public final class MarketClient {

    private static final String PREFS_NAME = "optional_wares";

    private final SharedPreferences prefs;

    /** 当前交易模式的存储键 */
    private final String key;

    public MarketClient(Context context, PatternType patternType) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // One key per pattern type, the prefix plus the type's string form, so lists of different
        // modes never mix.
        this.key = "OPTIONAL_" + patternType;
    }

    /**
     * @return 保存的自选品种ID（逗号分隔），没有时为null
     */
    public String getOptionalCodes() {
        return prefs.getString(key, null);
    }

    /**
     * 保存自选品种ID；null或空串清除自选
     */
    public void saveOptionalIds(String wareIds) {
        // The key is removed rather than stored as an empty string, so an empty list always reads
        // back as null.
        if (wareIds == null || wareIds.equals("")) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, wareIds).apply();
        }
    }

    /**
     * 按给定顺序保存自选品种ID；null清除自选
     */
    public void saveOptionalCodes(String[] codes) {
        saveOptionalIds(codes == null ? null : join(codes));
    }

    public boolean isOptional(String wareId) {
        if (wareId == null) {
            return false;
        }
        String saved = getOptionalCodes();
        if (saved == null) {
            return false;
        }
        // Only whole ids match: "12" is not found in "112,13".
        for (String id : saved.split(",")) {
            if (wareId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    public void removeOptional(String wareId) {
        String saved = getOptionalCodes();
        if (saved == null || wareId == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String id : saved.split(",")) {
            // Every copy of the id is dropped and the rest keep their order; if none are left,
            // saveOptionalIds removes the key.
            if (!id.equals(wareId)) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(id);
            }
        }
        saveOptionalIds(sb.toString());
    }

    /**
     * @return true when the codes, in order, are the saved list; no codes equal an empty list
     */
    public boolean isSameAsSaved(String[] codes) {
        String saved = getOptionalCodes();
        String current = codes == null ? "" : join(codes);
        // A missing list counts as "", so null or an empty array matches it.
        return current.equals(saved == null ? "" : saved);
    }

    /**
     * Ids must not contain commas, because reads split the saved text on them.
     */
    private static String join(String[] codes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < codes.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(codes[i]);
        }
        return sb.toString();
    }
}
