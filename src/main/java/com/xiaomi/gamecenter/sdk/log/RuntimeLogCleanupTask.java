/*
 * A Runnable that sweeps the files under the logger's runtime directory; RuntimeLogger.setEnabled
 * queues it on the logger's executor. It reads the logger's enabled flag when it runs. When
 * logging is off, every file found is deleted. When logging is on, each file not held by an open
 * writer is passed to a RuntimeLoggerUploader on the same executor.
 */
package com.xiaomi.gamecenter.sdk.log;

import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import java.io.File;
import java.util.List;

/************************************************
 * brief:
 * <p>
 * 清理任务
 ************************************************/

public class RuntimeLogCleanupTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final RuntimeLogger logger;

    /**
     * Reads the logger's package-private fields directly, so it must stay in the same package as
     * RuntimeLogger.
     */
    RuntimeLogCleanupTask(RuntimeLogger logger) {
        this.logger = logger;
    }

    @Override
    public void run() {
        // If the PatchProxy result has its flag a set, the method returns without doing its own
        // work. Most methods of these logger classes begin with the same check.
        if (PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 786, new Class[0], Void.TYPE).a)
            return;
        List<String> logFiles = logger.getLogFiles(logger.runtimeDirPath);
        if (logFiles != null) {
            for (String logFile : logFiles) {
                if (!logger.enabled) {
                    File file = new File(logFile);
                    file.delete();
                } else {
                    boolean upload = true;
                    for (RuntimeLogWriter writer : logger.writers.values()) {
                        // Files are matched by exact path string, so a file counts as in use only
                        // when a writer's getLogFilePath returns that same string.
                        if (TextUtils.equals(writer.getLogFilePath(), logFile)) {
                            upload = false;
                            break;
                        }
                    }

                    // 可上传
                    if (upload) {
                        logger.executor.execute(new RuntimeLoggerUploader(logFile, true));
                    }
                }
            }
        }
    }
}
