package com.quarilia.mit_atrade.trapattern.tzp;

import com.quarilia.mit_atrade.adapter.AbstractAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;

import java.util.Map;

/**
 * @Task tzpAdapter 接口请求
 */
public class TzpApi extends AbstractAdapter {
    private static final String TAG = LogUtil.simpleNameOf(TzpApi.class);

    public TzpApi() {
        // Every request below goes through this endpoint prefix. Each method differs only by its
        // "MTTZP" code and always passes true as the third argument.
        super("tzpAdapter.action?");
    }

    /**
     * Each requestNNNN method sends the given params under the code MTTZP plus the same number and
     * returns the adapter's result map as it is.
     */
    public final Map<String, Object> request1013(Map<String, String> params) {
        return callAdapter(params, "MTTZP1013", true);
    }

    public final Map<String, Object> request1006(Map<String, String> params) {
        return callAdapter(params, "MTTZP1006", true);
    }

    public final Map<String, Object> request1007(Map<String, String> params) {
        return callAdapter(params, "MTTZP1007", true);
    }

    public final Map<String, Object> request1001(Map<String, String> params) {
        return callAdapter(params, "MTTZP1001", true);
    }

    public final Map<String, Object> request1012(Map<String, String> params) {
        return callAdapter(params, "MTTZP1012", true);
    }

    public final Map<String, Object> request1021(Map<String, String> params) {
        return callAdapter(params, "MTTZP1021", true);
    }

    public final Map<String, Object> request1022(Map<String, String> params) {
        return callAdapter(params, "MTTZP1022", true);
    }

    public final Map<String, Object> request1020(Map<String, String> params) {
        return callAdapter(params, "MTTZP1020", true);
    }

    public final Map<String, Object> request1019(Map<String, String> params) {
        return callAdapter(params, "MTTZP1019", true);
    }


    public final Map<String, Object> request1002(Map<String, String> params) {
        return callAdapter(params, "MTTZP1002", true);
    }


    public final Map<String, Object> request1009(Map<String, String> params) {
        return callAdapter(params, "MTTZP1009", true);
    }

    public final Map<String, Object> request1003(Map<String, String> params) {
        return callAdapter(params, "MTTZP1003", true);
    }

    public final Map<String, Object> request1008(Map<String, String> params) {
        return callAdapter(params, "MTTZP1008", true);
    }

    public final Map<String, Object> request1010(Map<String, String> params) {
        return callAdapter(params, "MTTZP1010", true);
    }

    public final Map<String, Object> request1011(Map<String, String> params) {
        return callAdapter(params, "MTTZP1011", true);
    }

    public final Map<String, Object> request1005(Map<String, String> params) {
        return callAdapter(params, "MTTZP1005", true);
    }
}
