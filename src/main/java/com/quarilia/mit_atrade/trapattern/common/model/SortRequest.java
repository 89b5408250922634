/*
 * Holds one sort request: an id, a URL, the adapter that shows the result, an optional progress
 * bar and a message. The sort click listeners create an empty one, fill it through
 * setupSortButton, then run it with RequestTask.
 */
package com.quarilia.mit_atrade.trapattern.common.model;

import android.widget.ProgressBar;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;

import java.util.Map;

/**
 * 请求任务
 *
 */
public final class SortRequest {
    // 任务标识
    public int id;
    // 请求地址
    public String url;
    // 回调对象
    public BaseArrayAdapter<Map<String, String>> callback;
    //消息提示框
    public ProgressBar progressBar;
    //消息内容
    public String message;

    public static int TYPE_DEFAULT = 0;
    public static int TYPE_ALT = 1;

    public SortRequest() {
    }

    /**
     * Leaves progressBar and message null, so a caller that needs them must set those fields
     * afterwards.
     */
    public SortRequest(int id, String url, BaseArrayAdapter<Map<String, String>> callback) {
        this.id = id;
        this.url = url;
        this.callback = callback;
        this.progressBar = null;
        this.message = null;
    }

}
