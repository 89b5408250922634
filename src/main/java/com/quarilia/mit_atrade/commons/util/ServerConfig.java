/*
 * Keeps a hand-entered server address as text lines in a private app file. clear deletes the file,
 * write appends one line, and getServerUrl returns the first line that starts with the Server=
 * key, prefix included. Because write appends, a new address written without a clear first lands
 * after the old one, and getServerUrl still returns the old line.
 */
package com.quarilia.mit_atrade.commons.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 手工配置的服务器地址，以 "Server=http://ip:port" 一行保存在程序私有文件中
 */
public class ServerConfig {

    private static final String FILE_NAME = "server.cfg";

    private static final String SERVER_KEY = "Server=";

    private final Context context;

    public ServerConfig(Context context) {
        this.context = context;
    }

    /**
     * 清空配置
     */
    public void clear() {
        // deleteFile returns false when there is no file; the result is ignored, so clearing twice
        // is harmless.
        context.deleteFile(FILE_NAME);
    }

    /**
     * 追加一行配置
     */
    public void write(String line) {
        try {
            // MODE_APPEND creates the file if needed and keeps the lines already in it.
            OutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_APPEND);
            try {
                // The newline is added here, so callers pass the line without one.
                out.write((line + "\n").getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存的服务器地址行(含 "Server=" 前缀)，没有时返回 null
     */
    public String getServerUrl() {
        try {
            // openFileInput throws FileNotFoundException before the reader exists, and the first
            // catch turns that into null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(FILE_NAME), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Matching is case-sensitive and anchored at the line start, so a line with
                    // leading spaces is not found.
                    if (line.startsWith(SERVER_KEY)) {
                        // The finally block still closes the reader when returning from inside the
                        // loop.
                        return line;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
