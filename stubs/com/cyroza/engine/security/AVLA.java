// Stand-in for the antivirus engine's native library (AVLA): digest matching against the installed signature library; its licence check always refuses.
package com.cyroza.engine.security;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The engine lives under the SDK's "av" folder: avl/engine/engine.conf names the engine version
 * on its first line, and avl/siglib/ holds the signature library, *.sig files of lines
 * "md5&lt;TAB&gt;level&lt;TAB&gt;virus name" (level 1 malicious, 2 risky) plus a "version" file.
 * A scan hashes the file and answers "0" (no match) or "level|virus name".
 */
public final class AVLA {
    private static final String BUILT_IN_ENGINE_VERSION = "2.0.0 (Build 100)";
    private static final AVLA INSTANCE = new AVLA();

    private final Map<String, String[]> signatures = new ConcurrentHashMap<>();
    private volatile String avPath;
    private volatile boolean initialised;
    private volatile String engineVersion = BUILT_IN_ENGINE_VERSION;
    private volatile String sigLibVersion = "0";
    private volatile EngineOption option;

    private AVLA() {
    }

    public static AVLA getInstance() {
        return INSTANCE;
    }

    /** The licence check of the SDK key. No licence is held, so it always refuses. */
    public static int checkKey() {
        return -1;
    }

    /** The token of the licensed app; refused like the key. */
    public int computeToken(String codePath, String packageName, String sdkKey) {
        return -1;
    }

    public String getCpuPlatform() {
        String arch = System.getProperty("os.arch", "").toLowerCase(Locale.US);
        if (arch.contains("aarch64") || arch.contains("arm64")) {
            return "arm64-v8a";
        }
        if (arch.contains("arm")) {
            return "armeabi-v7a";
        }
        if (arch.contains("x86_64") || arch.contains("amd64")) {
            return "x86_64";
        }
        if (arch.contains("86")) {
            return "x86";
        }
        return arch;
    }

    public int setSdkPath(String avPath, String sdkPath, String appKey, int sdkInt) {
        if (avPath == null) {
            return -1;
        }
        this.avPath = avPath;
        return 0;
    }

    public int setAVLSdkPath(String avPath, String libPath, String sdkPath, String appKey, int sdkInt) {
        return setSdkPath(avPath, sdkPath, appKey, sdkInt);
    }

    private File engineDir() {
        return new File(avPath, "avl/engine");
    }

    private File siglibDir() {
        return new File(avPath, "avl/siglib");
    }

    /** Loads the installed engine version and signature library; -1 before the SDK path is set. */
    public synchronized int initEngine() {
        if (avPath == null) {
            return -1;
        }
        load();
        initialised = true;
        return 0;
    }

    public synchronized int releaseEngine() {
        signatures.clear();
        initialised = false;
        return 0;
    }

    public void setEngineOption(EngineOption option) {
        this.option = option;
    }

    public String getEngineVersion() {
        return engineVersion;
    }

    public String getSigLibVersion() {
        return sigLibVersion;
    }

    private void load() {
        String engine = firstLine(new File(engineDir(), "engine.conf"));
        engineVersion = engine != null ? engine : BUILT_IN_ENGINE_VERSION;
        String version = firstLine(new File(siglibDir(), "version"));
        sigLibVersion = version != null ? version : "0";
        signatures.clear();
        File[] files = siglibDir().listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.getName().endsWith(".sig")) {
                readSignatures(f);
            }
        }
    }

    private void readSignatures(File file) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.trim().split("\t");
                if (parts.length == 3 && !parts[0].startsWith("#")) {
                    signatures.put(parts[0].toLowerCase(Locale.US), new String[]{parts[1].trim(), parts[2].trim()});
                }
            }
        } catch (IOException ignored) {
            // an unreadable signature file adds no signatures
        }
    }

    private static String firstLine(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line = in.readLine();
            return line == null || line.trim().isEmpty() ? null : line.trim();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Installs a downloaded package: type 0 an engine file (copied to dst/engine.conf), type 1 a
     * signature library zip (its .sig files replace those in dst, and sigVersion is recorded).
     * 1 on success, -1 on failure.
     */
    public synchronized int installPackage(String src, int type, String dst, String sigVersion) {
        File target = new File(dst);
        if (!target.isDirectory() && !target.mkdirs()) {
            return -1;
        }
        try {
            if (type == 0) {
                try (InputStream in = new FileInputStream(src)) {
                    copy(in, new File(target, "engine.conf"));
                }
            } else {
                File[] old = target.listFiles();
                if (old != null) {
                    for (File f : old) {
                        if (f.getName().endsWith(".sig")) {
                            f.delete();
                        }
                    }
                }
                int found = 0;
                try (ZipInputStream zip = new ZipInputStream(new FileInputStream(src))) {
                    ZipEntry entry;
                    while ((entry = zip.getNextEntry()) != null) {
                        String name = new File(entry.getName()).getName();
                        if (!entry.isDirectory() && name.endsWith(".sig")) {
                            copy(zip, new File(target, name));
                            found++;
                        }
                    }
                }
                if (found == 0) {
                    return -1;
                }
                try (OutputStream out = new FileOutputStream(new File(target, "version"))) {
                    out.write(String.valueOf(sigVersion).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            return -1;
        }
        if (avPath != null) {
            load();
        }
        return 1;
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
    }

    /** Hashes the file and looks it up in the signature library: "0", or "level|virus name". */
    public String scan(String path, int[] options) {
        if (!initialised || path == null) {
            return null;
        }
        File file = new File(path);
        EngineOption limits = option;
        if (!file.isFile() || (limits != null && limits.getApkSize() > 0 && file.length() > limits.getApkSize())) {
            return "0";
        }
        String md5 = md5(file);
        String[] match = md5 == null ? null : signatures.get(md5);
        return match == null ? "0" : match[0] + "|" + match[1];
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** Copies one asset into confPath and returns its text; null when the app has no such asset. */
    public String readAssetsFileEfficient(AssetManager assets, String name, String confPath) {
        try (InputStream in = assets.open(name)) {
            File target = new File(confPath, name);
            target.getParentFile().mkdirs();
            copy(in, target);
            byte[] bytes = new byte[(int) target.length()];
            try (InputStream read = new FileInputStream(target)) {
                int off = 0;
                int len;
                while (off < bytes.length && (len = read.read(bytes, off, bytes.length - off)) != -1) {
                    off += len;
                }
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies the listed assets under path into dataDir; the number copied. */
    public int unzipAssetsFileEfficient(AssetManager assets, String path, String dataDir, List fileNames) {
        int copied = 0;
        for (Object name : fileNames) {
            String asset = path == null || path.isEmpty() ? name.toString() : path + "/" + name;
            try (InputStream in = assets.open(asset)) {
                File target = new File(dataDir, name.toString());
                target.getParentFile().mkdirs();
                copy(in, target);
                copied++;
            } catch (IOException ignored) {
                // a missing asset is skipped
            }
        }
        return copied;
    }
}
