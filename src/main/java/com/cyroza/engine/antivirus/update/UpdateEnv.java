package com.cyroza.engine.antivirus.update;

import android.text.TextUtils;

import com.cyroza.engine.core.ConfigSource;
import com.cyroza.engine.log.callback.LogCallback;
import com.cyroza.engine.report.record.ReportEntry;
import com.cyroza.engine.report.record.UpdateRecord;

import java.io.File;
import java.util.UUID;

/**
 * Where an engine update reads its settings and installs what it fetched: the update server
 * URLs (sdk.conf keys named by the subclass), the folders under the SDK's "av" folder and the
 * engine's install calls.
 */
public abstract class UpdateEnv {
    protected final ConfigSource source;
    private volatile UpdateRecord lastRecord;
    private volatile int errorCount;

    protected UpdateEnv(ConfigSource source) {
        this.source = source;
    }

    /** Updates download through the cancellable downloader. */
    public static boolean isDownloaderEnabled() {
        return true;
    }

    public abstract String getEngineVersion();

    public abstract String getSigLibVersion();

    /** Installs an engine file into the folder; 1 on success, -1 on failure. */
    public abstract int installPackage(String srcPath, String dstPath);

    /** Installs a signature library of the given version into the folder; 1 on success, -1 on failure. */
    public abstract int installPackage(String srcPath, String dstPath, String sigVersion);

    protected String getEngineUpdateUrlKey() {
        return "av.updateUrl.engine";
    }

    protected String getSigLibUpdateUrlKey() {
        return "av.updateUrl.siglib";
    }

    protected String getChannelKey() {
        return "av.channel";
    }

    protected String getEngineExtra() {
        return "";
    }

    protected String getSiglibExtra() {
        return "";
    }

    protected String getModuleExtra() {
        return "";
    }

    protected String getPlatformDir() {
        return "";
    }

    protected String getPlatform() {
        return getPlatformDir();
    }

    /** arm64-v8a gives arm64, armeabi-v7a armv7, armeabi arm; x86 and x86_64 stay. */
    protected static String normalizePlatform(String cpu) {
        if (cpu == null) {
            return "";
        }
        if (cpu.startsWith("arm64")) {
            return "arm64";
        }
        if (cpu.startsWith("armeabi-v7a")) {
            return "armv7";
        }
        if (cpu.startsWith("arm")) {
            return "arm";
        }
        return cpu;
    }

    /** The engine folder of a platform on the update server: 64, v7a, x86, x86/64, or none for arm. */
    protected static String toPlatformDir(String cpu) {
        if (cpu == null) {
            return "";
        }
        if ("x86".equals(cpu)) {
            return "x86";
        }
        if ("x86_64".equals(cpu)) {
            return "x86/64";
        }
        if (cpu.startsWith("arm64")) {
            return "64";
        }
        if (cpu.startsWith("armeabi-v7a")) {
            return "v7a";
        }
        return cpu.startsWith("arm") ? "" : cpu;
    }

    private String setting(String key) {
        Object value = source.getConfig().get(key);
        return value == null ? null : value.toString().trim();
    }

    private static String join(String base, String... parts) {
        StringBuilder s = new StringBuilder(base);
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (s.charAt(s.length() - 1) != '/') {
                s.append('/');
            }
            s.append(part);
        }
        return s.toString();
    }

    /** The engine build number of a version such as "2.0.0 (Build 100)", or null. */
    private static String buildOf(String version) {
        if (version == null) {
            return null;
        }
        int b = version.indexOf("Build");
        int end = version.indexOf(')', b);
        return b < 0 || end < 0 ? null : version.substring(b + 6, end).trim();
    }

    /** The engine conf of the installed version: base/channel/engine/platform/build.conf, or total.conf. */
    public String buildEnginePath(String engineVersion) {
        String base = setting(getEngineUpdateUrlKey());
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        String build = buildOf(engineVersion);
        return join(base, setting(getChannelKey()), "engine", getPlatform(),
                (build == null ? "total" : build) + getEngineExtra() + ".conf");
    }

    /** The signature library conf of the installed version: base/channel/siglib/version.conf. */
    public String buildSiglibPath(String siglibVersion) {
        String base = setting(getSigLibUpdateUrlKey());
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        return join(base, setting(getChannelKey()), "siglib",
                (TextUtils.isEmpty(siglibVersion) ? "total" : siglibVersion) + getSiglibExtra() + ".conf");
    }

    public final String getEngineConfUrl(String engineVersion) {
        return TextUtils.isEmpty(engineVersion) ? null : buildEnginePath(engineVersion);
    }

    public final String getSiglibConfUrl(String siglibVersion) {
        return TextUtils.isEmpty(siglibVersion) ? null : buildSiglibPath(siglibVersion);
    }

    private String avDir(String sub) {
        File dir = new File(source.getStorage().getDir("av"), sub);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getUpdateDir() {
        return avDir("update");
    }

    public final String getWorkDir() {
        return getUpdateDir();
    }

    public final int installEngine(String path, String version) {
        return installPackage(path, avDir("avl/engine"));
    }

    public final int installSiglib(String path, String version, String fileType) {
        return installPackage(path, avDir("avl/siglib"), version);
    }

    /** 0 allows updates on Wi-Fi only; any other value on every network. */
    public int getNetworkType() {
        return 1;
    }

    public final Config getConfig() {
        return new Config();
    }

    public void report(ReportEntry record) {
    }

    public final void saveRecord(UpdateRecord record) {
        lastRecord = record;
        report(record);
    }

    public final UpdateRecord getLastRecord() {
        return lastRecord;
    }

    public final void onUpdateError() {
        errorCount++;
    }

    public final int getErrorCount() {
        return errorCount;
    }

    public void start() {
    }

    public void stop() {
    }

    public void cleanup() {
    }

    public void setLogCallback(LogCallback callback) {
    }

    public void clearLogCallback() {
    }

    /** The client the updates run for, and where their downloads go. */
    public final class Config {
        public ClientInfo getClientInfo() {
            return new ClientInfo();
        }

        public String getDownloadDir() {
            return avDir("download");
        }
    }

    /** This installation's id, kept in the SDK's preferences. */
    public final class ClientInfo {
        public String getId() {
            String id = source.getPreferences().getString("client_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                source.getPreferences().putString("client_id", id);
            }
            return id;
        }
    }
}
