/*
 * Upgrade helpers bound to one activity. They can hand a download url to the system, do that and
 * then exit the app, or open a local file with the viewer that matches its extension.
 */
package com.quarilia.mit_atrade.commons.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.quarilia.mit_atrade.ATradeApp;

import java.io.File;

/**
 * 版本升级：下载新版本、打开下载的文件、升级时退出程序
 */
public class ExitHelper {

    private final Activity activity;

    public ExitHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 交给系统按地址下载新版本
     */
    public void download(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * 下载新版本后结束所有 Activity 并退出程序
     */
    public void exit(String url) {
        download(url);
        ATradeApp.getInstance().exitApp();
    }

    /**
     * 按扩展名用系统中对应的程序打开文件，如 apk 交给安装程序
     */
    public void openFile(String path) {
        File file = new File(path);
        String name = file.getName();
        // Takes the text after the last dot, lower-cased: "New.APK" gives "apk", and a name with
        // no dot uses the whole name.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
        activity.startActivity(intent);
    }
}
