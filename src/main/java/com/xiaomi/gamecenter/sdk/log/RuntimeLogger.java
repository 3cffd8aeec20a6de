/*
 * A process-wide runtime logger. open creates a writer with a freshly named .log file under
 * runtimeDir/category/product and runs it on a cached thread pool. log routes text to one writer
 * or to all of them, and close removes a writer. Writers live in a concurrent map keyed by
 * "category/product". init must run first so that the directory path has its base. setEnabled
 * flips the flag that open and log check, and it also queues a cleanup sweep of existing files.
 */
package com.xiaomi.gamecenter.sdk.log;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import com.xiaomi.gamecenter.sdk.utils.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/************************************************
 * brief:
 * <p>
 * 运行时日志记录器
 ************************************************/

public class RuntimeLogger {
    /**
     * The single instance keeps at most one writer per category/product pair, each writing its own
     * file under the runtime directory, and runs cleanup through RuntimeLogCleanupTask.
     */
    public static final String TAG = "RuntimeLogger";
    /**
     * 单例
     */
    private final static RuntimeLogger INSTANCE = new RuntimeLogger();
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A cached pool shared by writers, cleanup tasks and uploads. RuntimeLogCleanupTask submits
     * uploads to it directly.
     */
    ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * A concurrent map, because the cleanup task iterates its values on a pool thread while
     * callers may open, close or log. Keys come from writerId.
     */
    Map<String, RuntimeLogWriter> writers = new ConcurrentHashMap<>();
    /**
     * Base directory, set only by init(Context). Until then cleanup finds nothing, because
     * getLogFiles returns null for an empty path.
     */
    String runtimeDirPath;
    /**
     * Starts true and is package-visible so that the cleanup task can read it.
     */
    boolean enabled = true;

    public static RuntimeLogger getInstance() {
        return INSTANCE;
    }

    private RuntimeLogger() {

    }

    /**
     * 获取日志文件列表
     */
    List<String> getLogFiles(String path) {
        PatchProxyResult result = PatchProxy.a(new Object[]{path}, this, changeQuickRedirect, false, 783, new Class[]{String.class}, List.class);
        if (result.a) {
            return (List) result.b;
        }
        // A null or empty path, or a path that is not a directory, yields null. An existing
        // directory always yields a list, which may be empty.
        if (TextUtils.isEmpty(path))
            return null;

        File pathFile = new File(path);
        if (!pathFile.isDirectory())
            return null;
        File[] files = pathFile.listFiles();
        List<String> logFilePaths = new ArrayList<>();
        if (files != null && files.length > 0) {
            for (File file : files) {
                boolean fileIsDirectory = file.isDirectory();
                String filePath = file.getAbsolutePath();

                // Subdirectories are walked recursively and their files flattened into one list.
                // For example, runtime/game/sdk/x.log appears as its absolute path, and
                // directories themselves are never listed.
                if (fileIsDirectory) {
                    List<String> childFiles = getLogFiles(filePath);
                    if (childFiles != null && childFiles.size() > 0)
                        logFilePaths.addAll(childFiles);
                } else {
                    logFilePaths.add(filePath);
                }
            }
        }
        return logFilePaths;
    }

    private RuntimeLogWriter getWriter(String category, String product) {
        PatchProxyResult result = PatchProxy.a(new Object[]{category, product}, this, changeQuickRedirect, false, 779, new Class[]{String.class, String.class}, RuntimeLogWriter.class);
        // Returns null when no writer is registered under the pair's id.
        return result.a ? (RuntimeLogWriter) result.b : writers.get(writerId(category, product));
    }

    private static String randomFileName() {
        PatchProxyResult result = PatchProxy.a(new Object[0], null, changeQuickRedirect, true, 784, new Class[0], String.class);
        if (result.a)
            return (String) result.b;
        // The name is whatever MD5.a returns for the bytes of a new random UUID string, which is
        // created fresh on each call.
        return MD5.a(UUID.randomUUID().toString().getBytes());
    }

    /**
     * 生成Writer的标识符
     */
    private String writerId(String category, String product) {
        PatchProxyResult result = PatchProxy.a(new Object[]{category, product}, this, changeQuickRedirect, false, 780, new Class[]{String.class, String.class}, String.class);
        if (result.a)
            return (String) result.b;
        // For example, category "game" and product "sdk" give "game/sdk" with the Android
        // separator.
        return category + File.separator + product;
    }

    /**
     * 大类别和产品名称组成日志目录，不存在时创建
     *
     * @param category 大类别
     * @param product  产品名称
     * @return 目录路径
     */
    private String getLogDirPath(String category, String product) {
        PatchProxyResult result = PatchProxy.a(new Object[]{category, product}, this, changeQuickRedirect, false, 781, new Class[]{String.class, String.class}, String.class);
        if (result.a)
            return (String) result.b;
        // The directory path is built from runtimeDirPath, so it depends on init having run.
        // mkdirs creates any missing parent directories.
        String logDirPath = runtimeDirPath + File.separator + category + File.separator + product;
        File logDirFile = new File(logDirPath);
        if (!logDirFile.exists())
            logDirFile.mkdirs();
        return logDirPath;
    }

    /**
     * 新的日志文件路径
     *
     * @return 文件路径
     */
    private String newLogFilePath(String category, String product) {
        PatchProxyResult result = PatchProxy.a(new Object[]{category, product}, this, changeQuickRedirect, false, 782, new Class[]{String.class, String.class}, String.class);
        if (result.a)
            return (String) result.b;
        // getLogDirPath runs first, so the directory exists before the writer receives its path.
        // The result looks like runtime/game/sdk/<name>.log.
        return getLogDirPath(category, product) + File.separator + randomFileName() + ".log";
    }

    public void init(Context context) {
        if (PatchProxy.a(new Object[]{context}, this, changeQuickRedirect, false, 774, new Class[]{Context.class}, Void.TYPE).a)
            return;
        // The base is the app's external cache directory plus "runtime". Nothing is created here;
        // directories appear only when a writer is opened.
        runtimeDirPath = context.getExternalCacheDir() + File.separator + "runtime";
    }

    public void close(String category, String product) {
        if (PatchProxy.a(new Object[]{category, product}, this, changeQuickRedirect, false, 778, new Class[]{String.class, String.class}, Void.TYPE).a)
            return;
        // Closing an unknown pair does nothing. Otherwise close() is called on the writer before
        // its entry is removed.
        RuntimeLogWriter writer = getWriter(category, product);
        if (writer != null) {
            writer.close();
            writers.remove(writerId(category, product));
        }
    }

    public void open(String category, String product, String appInfo) {
        if (PatchProxy.a(new Object[]{category, product, appInfo}, this, changeQuickRedirect, false, 776, new Class[]{String.class, String.class, String.class}, Void.TYPE).a)
            return;
        if (!enabled)
            return;
        // A disabled logger creates no writer. Each open gets a new file path, and put replaces
        // any entry already stored under the same pair.
        RuntimeLogWriter writer = new RuntimeLogWriter(newLogFilePath(category, product), appInfo);
        writers.put(writerId(category, product), writer);
        // The writer is a Runnable and is handed to the shared pool to run.
        executor.execute(writer);
    }

    /**
     * 设置是否启用运行时日志记录
     *
     * @param enabled 是否启用运行时日志
     */
    public void setEnabled(boolean enabled) {
        if (PatchProxy.a(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 775, new Class[]{boolean.class}, Void.TYPE).a)
            return;
        // The flag is set before the cleanup task is queued, and the task reads it when it runs.
        // Disabling therefore deletes the log files, and enabling uploads files that no writer
        // holds.
        this.enabled = enabled;
        executor.execute(new RuntimeLogCleanupTask(this));
    }

    public void log(String category, String product, String log) {
        if (PatchProxy.a(new Object[]{category, product, log}, this, changeQuickRedirect, false, 777, new Class[]{String.class, String.class, String.class}, Void.TYPE).a)
            return;
        if (!enabled)
            return;
        // An empty category or product sends the text to every open writer. Otherwise only the
        // matching writer gets it, and an unknown pair drops the text.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(product)) {
            for (RuntimeLogWriter writer : writers.values()) {
                writer.write(log);
            }
        } else {
            RuntimeLogWriter writer = getWriter(category, product);
            if (writer != null)
                writer.write(log);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
