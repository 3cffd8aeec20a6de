/*
 * Sends one log file as the body of an HTTP POST and puts the file's name in a File-Name header.
 * The server address is read from a system property on every run. A path that is not a regular
 * file is skipped. The file is deleted only when the server answers 200 and the task was built to
 * delete. Failures are logged.
 */
package com.xiaomi.gamecenter.sdk.log;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/************************************************
 * brief:
 * <p>
 * 日志上传任务
 ************************************************/

public class RuntimeLoggerUploader implements Runnable {
    /**
     * System property that holds the log collection server's address. Unset, nothing is sent and
     * every file stays.
     */
    public static final String SERVER_PROPERTY = "runtime.log.server";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 日志文件路径
     */
    final String logFilePath;
    /**
     * 服务器接收后是否删除文件
     */
    final boolean deleteAfterUpload;

    public RuntimeLoggerUploader(String logFilePath, boolean deleteAfterUpload) {
        this.logFilePath = logFilePath;
        this.deleteAfterUpload = deleteAfterUpload;
    }

    @Override
    public void run() {
        if (PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 791, new Class[0], Void.TYPE).a)
            return;
        // Read at run time, so setting the property later affects tasks that have not run yet.
        String server = System.getProperty(SERVER_PROPERTY);
        File logFile = new File(logFilePath);
        if (TextUtils.isEmpty(server) || !logFile.isFile())
            return;
        HttpURLConnection connection = null;
        try {
            // A malformed address throws MalformedURLException, an IOException, so it is logged
            // like any other failure.
            connection = (HttpURLConnection) new URL(server).openConnection();
            connection.setRequestMethod("POST");
            // Needed before getOutputStream can be used for the request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("File-Name", logFile.getName());
            try (OutputStream out = connection.getOutputStream();
                 InputStream in = new FileInputStream(logFile)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1. For example, a 20,000-byte file is
                // usually sent as 8192, 8192 and 3616 bytes.
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            }
            // A file the server did not take stays for the next cleanup.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && deleteAfterUpload)
                logFile.delete();
        } catch (IOException e) {
            // Covers connect, copy and response errors. The file stays where it is.
            Log.w(RuntimeLogger.TAG, "upload failed: " + logFilePath, e);
        } finally {
            // Runs on success and on failure once a connection has been opened.
            if (connection != null)
                connection.disconnect();
        }
    }
}
