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

public class d {
    /**
     * The single instance keeps at most one writer per category/product pair, each writing its own
     * file under the runtime directory, and runs cleanup through task e.
     */
    public static final String a = "RuntimeLogger";
    /**
     * 单例
     */
    private final static d b = new d();
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A cached pool starts a new thread whenever none is idle, so a long-running task never holds
     * up later ones such as cleanup or uploads.
     */
    ExecutorService c =
            Executors.newCachedThreadPool();
    /**
     * Keyed by "category/product". It is concurrent because the cleanup task iterates it on the
     * pool while callers add and remove writers.
     */
    Map<String, RuntimeLogWriter> e =
            new ConcurrentHashMap<>();
    /**
     * Base directory, set only by a(Context). Until then cleanup finds nothing, because a(String)
     * returns null for an empty path.
     */
    String d;
    /**
     * Logging starts enabled. Opening and writing are skipped while this is false.
     */
    boolean f = true;

    public static d a() {
        return b;
    }

    private d() {

    }

    /**
     * 获取日志文件列表
     */
    List<String> a(String path) {
        // Returns null for an empty path or a non-directory. Otherwise it returns a flat list of
        // every file below, recursing into subdirectories, without listing the directories
        // themselves. An empty or unreadable directory yields an empty list.
        PatchProxyResult a = PatchProxy.a(new Object[]{path}, this, changeQuickRedirect, false, 783, new Class[]{String.class}, List.class);
        if (a.a) {
            return (List) a.b;
        }
        if (TextUtils.isEmpty(path))
            return null;

        File pathFile = new File(path);
        if (!pathFile.isDirectory())
            return null;
        File files[] = pathFile.listFiles();
        List<String> logFilePaths = new ArrayList<>();
        if (files != null && files.length > 0) {
            for (File file : files) {
                boolean fileIsDirectory = file.isDirectory();
                String filePath = file.getAbsolutePath();

                if (fileIsDirectory) {
                    List<String> childFiles =
                            a(filePath);
                    if (childFiles != null && childFiles.size() > 0)
                        logFilePaths.addAll(childFiles);
                } else {
                    logFilePaths.add(filePath);
                }
            }
        }
        return logFilePaths;
    }

    private RuntimeLogWriter b(String category, String product) {
        PatchProxyResult a = PatchProxy.a(new Object[]{category, product}, this, changeQuickRedirect, false, 779, new Class[]{String.class, String.class}, RuntimeLogWriter.class);
        // Null when no writer is open for the pair.
        return a.a ? (RuntimeLogWriter) a.b : e.get(c(category, product));
    }

    private static String c() {
        PatchProxyResult a = PatchProxy.a(new Object[0],
                null, changeQuickRedirect, true, 784, new Class[0],
                String.class);
        if (a.a)
            return (String) a.b;
        // A new random UUID on every call, so each opened writer gets a fresh file name.
        return MD5.a(UUID.randomUUID().toString().getBytes());
    }

    /**
     * 生成Writer的标识符
     */
    private String c(String category, String product) {
        PatchProxyResult a = PatchProxy.a(new Object[]{category, product}, this, changeQuickRedirect, false, 780, new Class[]{String.class, String.class}, String.class);
        if (a.a)
            return (String) a.b;
        // For example, "sdk" and "pay" give the key "sdk/pay" on Android.
        return category + File.separator + product;
    }

    /**
     * 大类别和产品名称组成日志目录，不存在时创建
     *
     * @param category 大类别
     * @param product  产品名称
     * @return 目录路径
     */
    private String d(String category, String product) {
        PatchProxyResult a = PatchProxy.a(new Object[]{category, product}, this, changeQuickRedirect, false, 781, new Class[]{String.class, String.class}, String.class);
        if (a.a)
            return (String) a.b;
        // For example, base "/cache/runtime" with "sdk" and "pay" gives "/cache/runtime/sdk/pay".
        String logDirPath =
                d + File.separator + category + File.separator + product;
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
    private String e(String category, String product) {
        PatchProxyResult a = PatchProxy.a(new Object[]{category, product}, this, changeQuickRedirect, false, 782, new Class[]{String.class, String.class}, String.class);
        if (a.a)
            return (String) a.b;
        String logDirPath =
                d(category, product);

        String logFilePath =
                logDirPath + File.separator + c() + ".log";

        return logFilePath;
    }

    public void a(Context context) {
        if (PatchProxy.a(new Object[]{context}, this, changeQuickRedirect, false, 774, new Class[]{Context.class}, Void.TYPE).a)
            return;
        d = context.getExternalCacheDir() + File.separator + "runtime";

    }

    public void a(String category, String product) {
        if (PatchProxy.a(new Object[]{category, product}, this, changeQuickRedirect, false, 778, new Class[]{String.class, String.class}, Void.TYPE).a)
            return;
        // Closing an unknown pair does nothing. Otherwise close() is called on the writer before its
        // entry is removed.
        RuntimeLogWriter writer = b(category, product);
        if (writer != null) {
            writer.close();
            e.remove(
                    c(category, product));
        }
    }

    public void a(String category, String product, String appInfo) {
        if (PatchProxy.a(new Object[]{category, product, appInfo}, this, changeQuickRedirect, false, 776, new Class[]{String.class, String.class, String.class}, Void.TYPE).a)
            return;
        // While disabled, no file or writer is created.
        if (!f)
            return;
        String logFilePath =
                e(category, product);

        RuntimeLogWriter writer
                = new RuntimeLogWriter(logFilePath, appInfo);
        // Opening a pair that is already open replaces its map entry with the new writer.
        e.put(
                c(category, product), writer);
        c.execute(writer);
    }

    /**
     * 设置是否启用运行时日志记录
     *
     * @param enabled 是否启用运行时日志
     */
    public void a(boolean enabled) {
        if (PatchProxy.a(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 775, new Class[]{boolean.class}, Void.TYPE).a)
            return;
        this.f = enabled;
        // Cleanup runs after every toggle. Disabling deletes all log files, and enabling sends
        // files no writer owns to the uploader.
        c.execute(new e(this));
    }

    public void b(String categroy, String product,
                  String log) {
        if (PatchProxy.a(new Object[]{categroy, product, log}, this, changeQuickRedirect, false, 777, new Class[]{String.class, String.class, String.class}, Void.TYPE).a)
            return;
        if (!f)
            return;
        // An empty category or product sends the line to every open writer. Otherwise only the
        // matching writer gets it, and an unknown pair drops it.
        if (TextUtils.isEmpty(categroy)
                || TextUtils.isEmpty(product)) {
            for (RuntimeLogWriter writer : e.values()) {
                writer.write(log);
            }
        } else {
            RuntimeLogWriter writer =
                    b(categroy, product);
            if (writer != null)
                writer.write(log);
        }
    }

    public boolean b() {
        return f;
    }


}
