package com.xiaomi.gamecenter.sdk.log;

import android.util.Log;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/************************************************
 * brief:
 * <p>
 * 运行时日志写入任务
 ************************************************/

public class RuntimeLogWriter implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 结束标记，由b()放入队列，按引用比较
     */
    private static final String f = new String("EOF");
    /**
     * 日志文件路径
     */
    final String a;
    /**
     * 应用信息，写在文件开头
     */
    final String b;
    /**
     * Lines wait here, in the order a(String) received them, until run() writes them.
     */
    final BlockingQueue<String> c =
            new LinkedBlockingQueue<>();

    public RuntimeLogWriter(String logFilePath, String appInfo) {
        this.a = logFilePath;
        this.b = appInfo;
    }

    @Override
    public void run() {
        if (PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 787, new Class[0], Void.TYPE).a)
            return;
        // Runs until b() is called, holding one pool thread for as long as the writer is open.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(a), StandardCharsets.UTF_8))) {
            String line = b;
            while (line != f) {
                writer.write(line);
                writer.newLine();
                writer.flush();
                line = c.take();
            }
        } catch (IOException e) {
            Log.e(d.a, "write failed: " + a, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 日志文件路径
     */
    public String a() {
        PatchProxyResult result = PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 788, new Class[0], String.class);
        return result.a ? (String) result.b : a;
    }

    /**
     * 写入一行日志
     */
    public void a(String log) {
        if (PatchProxy.a(new Object[]{log}, this, changeQuickRedirect, false, 789, new Class[]{String.class}, Void.TYPE).a)
            return;
        c.offer(log);
    }

    /**
     * 关闭：之前写入的行仍会写完
     */
    public void b() {
        if (PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 790, new Class[0], Void.TYPE).a)
            return;
        c.offer(f);
    }
}
