/*
 * Writes log lines to one file on a background thread. Callers queue lines with write(String) from
 * any thread. run() creates or truncates the file, writes appInfo first, then takes queued lines
 * in order and writes each with a line break. close() queues the end marker. Each method first
 * calls PatchProxy and returns early when the result's flag is set.
 */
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
     * 结束标记，由close()放入队列，按引用比较
     */
    private static final String END = new String("EOF");
    /**
     * 日志文件路径
     */
    final String logFilePath;
    /**
     * 应用信息，写在文件开头
     */
    final String appInfo;
    /**
     * Lines wait here, in the order write(String) received them, until run() writes them.
     */
    final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

    public RuntimeLogWriter(String logFilePath, String appInfo) {
        this.logFilePath = logFilePath;
        this.appInfo = appInfo;
    }

    @Override
    public void run() {
        if (PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 787, new Class[0], Void.TYPE).a)
            return;
        // Runs until close() is called, holding one pool thread for as long as the writer is open.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(logFilePath), StandardCharsets.UTF_8))) {
            // Starting from appInfo puts it at the top of the file, ahead of any queued line.
            String line = appInfo;
            // The comparison is by reference, so a caller who writes the text "EOF" gets it logged
            // like any other line.
            while (line != END) {
                writer.write(line);
                writer.newLine();
                // Flushing each line keeps everything taken so far on disk, even if close() never
                // comes.
                writer.flush();
                // Blocks until a line arrives, so an idle writer waits here.
                line = lines.take();
            }
        } catch (IOException e) {
            // Opening or writing failed, for example because the directory is missing. The thread
            // ends, and lines queued later stay unwritten.
            Log.e(RuntimeLogger.TAG, "write failed: " + logFilePath, e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the pool. Try-with-resources still closes the file.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 日志文件路径
     */
    public String getLogFilePath() {
        PatchProxyResult result = PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 788, new Class[0], String.class);
        return result.a ? (String) result.b : logFilePath;
    }

    /**
     * 写入一行日志
     */
    public void write(String log) {
        if (PatchProxy.a(new Object[]{log}, this, changeQuickRedirect, false, 789, new Class[]{String.class}, Void.TYPE).a)
            return;
        // The queue is unbounded, so this never blocks. Lines offered after close() are queued but
        // never written.
        lines.offer(log);
    }

    /**
     * 关闭：之前写入的行仍会写完
     */
    public void close() {
        if (PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 790, new Class[0], Void.TYPE).a)
            return;
        // Does not wait for the thread. A second call queues another marker that is never taken.
        lines.offer(END);
    }
}
