/*
 * Runs one update in two stages, the engine package first and the signature library second. Each
 * stage fetches a conf over HTTP and stops if the conf says the installed copy is latest.
 * Otherwise it reuses a cached package whose checksum matches, or downloads one, then unpacks it
 * into the ability's directories. The signature stage runs only when the engine stage did not
 * fail. Both stages fill one UpdateRecord with flags, URLs, versions, timings and error codes,
 * which runUpdate reports once through the environment's Reporter, while all progress goes through
 * addProgress and is capped at 40.
 */
package com.cyroza.engine.update;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.antivirus.update.ConfMap;
import com.cyroza.engine.antivirus.update.exception.ConfParseException;
import com.cyroza.engine.net.DownloadManagerBuilder;
import com.cyroza.engine.net.Downloader;
import com.cyroza.engine.net.client.DefaultHttpClient;
import com.cyroza.engine.net.client.HttpClient;
import com.cyroza.engine.net.options.HttpOptions;
import com.cyroza.engine.net.options.HttpOptionsUtil;
import com.cyroza.engine.net.request.HttpRequest;
import com.cyroza.engine.net.response.HttpBody;
import com.cyroza.engine.net.response.HttpResponse;
import com.cyroza.engine.report.Reporter;
import com.cyroza.engine.report.record.ErrorCodes;
import com.cyroza.engine.report.record.ErrorLog;
import com.cyroza.engine.report.record.UpdateRecord;
import com.cyroza.engine.util.DeviceUtil;
import com.cyroza.engine.util.FileUtil;
import com.cyroza.engine.util.IoUtil;
import com.cyroza.engine.util.TextUtil;
import com.cyroza.engine.util.digest.DigestUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 引擎的自升级
 */
public final class SignatureUpdater {

    /**
     * 全局进度完成 也就是这一步的全局百分比 默认是40
     */
    private static final int PROGRESS_TOTAL = 40;

    /**
     * Units completed so far, from 0 to PROGRESS_TOTAL; raised only through addProgress, including
     * by the download listeners.
     */
    protected int progress;

    private final Context context;
    private final AbilityEnvironment ability;
    /**
     * Created on first use by getDownloader and reused by both stages.
     */
    private Downloader downloader;

    private ProgressListener progressListener;

    /**
     * A single record shared by both stages; reportFailure overwrites its status with the most
     * recent error code.
     */
    private final UpdateRecord report;

    public SignatureUpdater(Context context, AbilityEnvironment ability) {
        this.context = context;
        this.ability = ability;
        this.report = new UpdateRecord();
    }

    /**
     * Reads the conf from a 200 response body. The stream is wrapped in gzip when Content-Encoding
     * says so and decoded with the charset taken from Content-Type. The stream and the body are
     * closed in the finally block even when parsing throws.
     */
    private static final ConfMap readConf(HttpResponse response) throws IOException {
        HttpBody body = response.getBody();
        InputStream input = body.getContent();
        String encoding = body.getContentEncoding().getValue();
        ConfMap conf = new ConfMap();
        try {
            if ("gzip".equals(encoding)) {
                input = new GZIPInputStream(input);
            }
            String content = body.getContentType().getValue();
            content = TextUtil.getCharset(content);
            InputStreamReader reader = new InputStreamReader(input, content);
            conf.load(reader);
        } finally {
            if (input != null) {
                input.close();
            }
            body.close();
        }
        return conf;
    }

    private void reportFailure(Exception error) {
        String errorCode = "0201";
        // MalformedURLException is a subclass of IOException, so it must be tested first; anything
        // that is not an IOException, such as ConfParseException, keeps 0201.
        if (error instanceof MalformedURLException) {
            errorCode = "0202";
        } else if (error instanceof IOException) {
            errorCode = "0201";
        }
        // bit 2 is set once the signature library stage has started
        boolean isSignatureStage = (this.report.getFlags() & 2) != 0;
        String stageTag = isSignatureStage ? "2" : "1";
        // For example, an IOException after the signature query has set bit 2 builds the code from
        // stage tag 2 and 0201.
        errorCode = ErrorCodes.build(stageTag, errorCode);
        this.report.setStatus(errorCode);

        String txid = this.report.getTransactionId();
        ErrorLog errorLog = new ErrorLog();
        errorLog.setTime(System.currentTimeMillis());
        errorLog.setError(error);
        errorLog.setTransactionId(txid);
        this.ability.getEngineHandle();
    }

    private boolean installEngine(File packageFile) {
        boolean success = extractEngineLibrary(packageFile);
        // PROGRESS_TOTAL / 40 is 1, so each such call adds one unit; a successful install adds 2
        // and a failed one adds 1.
        addProgress(PROGRESS_TOTAL / 40);
        if (success) {
            String engineLib = this.ability.getEngineLibName();
            File engineLibFile = new File(this.ability.getDataDir(), engineLib);
            // The zip only supplies the module library; if the ability-specific engine library is
            // missing, it is seeded by copying libavla.so, for example into libavla2.so for
            // ability 2.
            if (!engineLibFile.exists()) {
                File defaultLibFile = new File(this.ability.getDataDir(), "libavla.so");
                FileUtil.copy(defaultLibFile, engineLibFile);
            }
            addProgress(PROGRESS_TOTAL / 40);
        }
        return success;
    }

    private boolean installSignatureLibrary(File packageFile, String confText) {
        boolean success = extractAndroidModules(packageFile);
        addProgress(PROGRESS_TOTAL / 40);
        if (success) {
            // An empty conf text leaves any existing avllib.conf untouched; a write failure
            // reports the error and returns false even though the modules were already extracted.
            if (!TextUtils.isEmpty(confText)) {
                File baseDir = this.ability.getBaseDir();
                File confDir = new File(baseDir, "avl/conf");
                confDir.mkdirs();
                File confFile = new File(confDir, "avllib.conf");
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(confFile);
                    // getBytes encodes with the platform default charset.
                    output.write(confText.getBytes());
                    output.flush();
                } catch (IOException e) {
                    this.reportFailure(e);
                    success = false;
                } finally {
                    IoUtil.closeQuietly(output);
                }
            }
            addProgress(PROGRESS_TOTAL / 40);
        }
        return success;
    }

    private static boolean checksumMatches(String expectedSign, String filePath) {
        // Both digests must be non-null and equal, so a missing expected checksum or an unreadable
        // file counts as a mismatch.
        String actualSign = DigestUtil.fileDigest(filePath);
        // 校验签名
        return actualSign != null && expectedSign != null && expectedSign.equals(actualSign);
    }

    private int updateEngine() {
        int result = -1;
        ConfMap engineConf = null;
        Exception error = null;
        long startTime = System.currentTimeMillis();
        try {
            HttpClient httpClient = createHttpClient();
            String engineUrl = this.ability.getEngineManager().buildEnginePath(null);
            Object[] logArgs = { engineUrl };
            // Adds 1 to the flags to mark that the engine query ran; download adds 4, and the
            // signature stage later adds 2 and 8.
            this.report.setFlags(this.report.getFlags() + 1);
            this.report.setEngineError(null);
            this.report.setUrl(engineUrl);
            HttpRequest request = new HttpRequest(engineUrl);
            HttpResponse response = httpClient.execute(request);
            this.addProgress(PROGRESS_TOTAL / 40);
            int statusCode = response.getStatusCode();
            // A non-200 status closes the response and leaves engineConf null, so the method
            // returns -1 without calling reportFailure.
            if (statusCode != 200) {
                response.close();
            } else {
                engineConf = readConf(response);
                this.addProgress(PROGRESS_TOTAL / 40);
            }
            // Query time is recorded for any response, but not when execute or readConf throws,
            // because the exception skips these lines.
            long httpEndTime = System.currentTimeMillis();
            long httpDuration = httpEndTime - startTime;
            this.report.setEngineQueryTime(httpDuration);
        } catch (IOException e) {
            error = e;
            e.printStackTrace();
            this.reportFailure(error);
        }
        if (engineConf != null) {
            try {
                // Latest means nothing to install, so the result is 0 and runUpdate still goes on
                // to the signature stage.
                if (engineConf.isLatest()) {
                    result = 0;
                } else {
                    String checksum = engineConf.getChecksum();
                    engineConf.getSignature();
                    String downloadUrl = engineConf.getUrl();
                    String engineVersion = engineConf.getVersion();
                    long downloadStartTime = System.currentTimeMillis();
                    this.report.setFlags(this.report.getFlags() + 4);
                    this.report.setUrl(downloadUrl);
                    this.report.setEngineError(null);
                    this.report.setEngineVersion(engineVersion);
                    boolean success = false;
                    // The cache file is named after the URL's hashCode, so a later run for the
                    // same URL finds and checks the earlier package.
                    File packageFile = new File(this.ability.getCacheDir(),
                            String.valueOf(downloadUrl.hashCode()));
                    Object[] logArgs = { packageFile.getAbsolutePath() };
                    // Every branch adds 16 units before installing: a cached match adds 1 + 15; a
                    // stale file adds 1, then the listener adds 14 and the checksum 1; with no
                    // file the listener adds 15 and the checksum 1.
                    int progressPercent = 16;
                    boolean cached = false;
                    if (packageFile.exists()) {
                        boolean matches = checksumMatches(checksum, packageFile.getAbsolutePath());
                        this.addProgress(PROGRESS_TOTAL / 40);
                        if (matches) {
                            this.addProgress(15);
                            success = this.installEngine(packageFile);
                            cached = true;
                        } else {
                            // The stale package is deleted and the listener's share drops to 14,
                            // because the checksum step above already added 1.
                            packageFile.delete();
                            progressPercent = 15;
                        }
                    }
                    if (!cached) {
                        Downloader activeDownloader = this.getDownloader();
                        // One unit is held back for the checksum step that follows the download.
                        progressPercent--;
                        EngineProgressListener progressListener =
                                new EngineProgressListener(this, progressPercent);
                        boolean downloaded =
                                activeDownloader.download(downloadUrl, packageFile, progressListener);
                        if (downloaded) {
                            boolean matches = checksumMatches(checksum, packageFile.getAbsolutePath());
                            this.addProgress(PROGRESS_TOTAL / 40);
                            if (matches) {
                                success = this.installEngine(packageFile);
                            } else {
                                // A downloaded package that fails the checksum is deleted, leaving
                                // success false and the result at -1.
                                packageFile.delete();
                            }
                        }
                    }
                    long downloadEndTime = System.currentTimeMillis();
                    // Covers everything after the conf was parsed, including the cache check,
                    // download and install.
                    long downloadDuration = downloadEndTime - downloadStartTime;
                    this.report.setEngineDownloadTime(downloadDuration);
                    if (success) {
                        // 1 means the package was installed; a failed install keeps -1.
                        result = 1;
                    }
                }
            } catch (ConfParseException e) {
                // Conf parse errors and I/O errors are both reported and leave the result at -1.
                error = e;
                e.printStackTrace();
                this.reportFailure(error);
            } catch (IOException e) {
                error = e;
                e.printStackTrace();
                this.reportFailure(error);
            }
        }
        return result;
    }

    /**
     * Copies the zip's libavlm.so entry into the data dir under the ability's module library name,
     * for example libavlm2.so for ability 2, and returns true once it is written.
     */
    private boolean extractEngineLibrary(File packageFile) {
        boolean success = false;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(packageFile);
            String engineFile = this.ability.getModuleLibName();
            File engineLibFile = new File(this.ability.getDataDir(), engineFile);
            Object[] logArgs = { engineLibFile.getAbsolutePath() };
            if (engineLibFile.exists()) {
                engineLibFile.delete();
            }
            // 删除老得版本.so文件后,就要考虑zip文件中一定要有.so文件
            ZipEntry libEntry = zipFile.getEntry("libavlm.so");
            if (libEntry != null) {
                InputStream input = zipFile.getInputStream(libEntry);
                if (input != null) {
                    FileOutputStream output = null;
                    try {
                        output = new FileOutputStream(engineLibFile);
                        IoUtil.copy(input, output);
                    } finally {
                        IoUtil.closeQuietly(output);
                        IoUtil.closeQuietly(input);
                    }
                    // Set only after the copy finishes; an IOException from the copy passes
                    // through the inner finally to the outer catch instead.
                    success = true;
                }
            }
        } catch (IOException error) {
            this.reportFailure(error);
        } finally {
            IoUtil.closeQuietly(zipFile);
        }
        return success;
    }

    /**
     * Mirrors updateEngine for the signature library, using flags 2 and 8 and
     * installSignatureLibrary. It returns -1 on failure, 0 when already latest and 1 when
     * installed.
     */
    private int updateSignatures() {
        int isSuccess = -1;
        ConfMap httpConf = null;
        long startTime = System.currentTimeMillis();
        try {
            HttpClient httpClient = createHttpClient();
            String sigUrl = this.ability.getEngineManager().buildSiglibPath(null);
            Object[] logArgs = { sigUrl };
            this.report.setFlags(this.report.getFlags() + 2);
            this.report.setSigError(null);
            this.report.setUrl(sigUrl);
            HttpRequest request = new HttpRequest(sigUrl);
            HttpResponse response = httpClient.execute(request);
            this.addProgress(PROGRESS_TOTAL / 40);
            int statusCode = response.getStatusCode();
            if (statusCode != 200) {
                response.close();
            } else {
                httpConf = readConf(response);
                this.addProgress(PROGRESS_TOTAL / 40);
            }
            long httpEndTime = System.currentTimeMillis();
            long httpDuration = httpEndTime - startTime;
            this.report.setSigQueryTime(httpDuration);
        } catch (IOException e) {
            e.printStackTrace();
            this.reportFailure(e);
        }
        int success = -1;
        if (httpConf != null) {
            try {
                if (httpConf.isLatest()) {
                    success = 0;
                    isSuccess = success;
                } else {
                    String checksum = httpConf.getChecksum();
                    httpConf.getSignature();
                    String downloadUrl = httpConf.getUrl();
                    String sigVersion = httpConf.getVersion();
                    // Unlike the engine stage, an extra unit is added here, so this stage can add
                    // 21 units against the engine's 20; addProgress caps the sum at 40.
                    this.addProgress(PROGRESS_TOTAL / 40);
                    long downloadStartTime = System.currentTimeMillis();
                    this.report.setFlags(this.report.getFlags() + 8);
                    this.report.setUrl(downloadUrl);
                    this.report.setSigError(null);
                    this.report.setSigVersion(sigVersion);
                    boolean success2 = false;
                    int progressPercent = 16;
                    File cacheDir = this.ability.getCacheDir();
                    File packageFile = new File(cacheDir, String.valueOf(downloadUrl.hashCode()));
                    boolean cached = false;
                    if (packageFile.exists()) {
                        boolean matches = checksumMatches(checksum, packageFile.getAbsolutePath());
                        this.addProgress(PROGRESS_TOTAL / 40);
                        if (matches) {
                            this.addProgress(15);
                            // The conf's version string is the text installSignatureLibrary writes
                            // to avllib.conf.
                            success2 = this.installSignatureLibrary(packageFile, sigVersion);
                            cached = true;
                        } else {
                            packageFile.delete();
                            progressPercent = 15;
                        }
                    }
                    if (!cached) {
                        Downloader activeDownloader = this.getDownloader();
                        // As in updateEngine, one unit is kept back for the checksum after the
                        // download.
                        progressPercent--;
                        PackageProgressListener progressListener =
                                new PackageProgressListener(this, progressPercent);
                        boolean downloaded =
                                activeDownloader.download(downloadUrl, packageFile, progressListener);
                        if (downloaded) {
                            boolean matches = checksumMatches(checksum, packageFile.getAbsolutePath());
                            this.addProgress(PROGRESS_TOTAL / 40);
                            if (matches) {
                                success2 = this.installSignatureLibrary(packageFile, sigVersion);
                            } else {
                                packageFile.delete();
                            }
                        }
                    }
                    long downloadEndTime = System.currentTimeMillis();
                    long downloadDuration = downloadEndTime - downloadStartTime;
                    this.report.setSigDownloadTime(downloadDuration);
                    if (success2) {
                        success = 1;
                    }
                    isSuccess = success;
                }
            } catch (ConfParseException e) {
                e.printStackTrace();
                this.reportFailure(e);
            } catch (IOException e) {
                e.printStackTrace();
                this.reportFailure(e);
            }
        }
        return isSuccess;
    }

    /**
     * Clears avl/android under the base dir, then extracts every entry under android/ that ends in
     * .avl, keeping its sub-path. It returns true even when no entry matches; an IOException
     * midway leaves the folder partly filled and returns false.
     */
    private boolean extractAndroidModules(File packageFile) {
        boolean success = false;
        ZipFile zipFile = null;
        try {
            File baseDir = this.ability.getBaseDir();
            File moduleDir = new File(baseDir, "avl/android");
            IoUtil.deleteRecursively(moduleDir);
            moduleDir.mkdirs();
            zipFile = new ZipFile(packageFile);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("android/") && entryName.endsWith(".avl")) {
                    // strip the leading "android/"
                    String entryPath = entryName.substring(8);
                    // Entries whose path resolves outside moduleDir, such as android/../x.avl, are
                    // skipped.
                    if (!isInsideDir(moduleDir, new File(moduleDir, entryPath))) {
                        continue;
                    }
                    InputStream input = zipFile.getInputStream(entry);
                    // 47 is the character '/'; for example, sub/a.avl splits into subDir sub and
                    // fileName a.avl, and sub is created before writing.
                    int slashIndex = entryPath.lastIndexOf(47);
                    File outputFile;
                    if (slashIndex == -1) {
                        outputFile = new File(moduleDir, entryPath);
                    } else {
                        String subDir = entryPath.substring(0, slashIndex);
                        String fileName = entryPath.substring(slashIndex + 1);
                        File subDirFile = new File(moduleDir, subDir);
                        subDirFile.mkdirs();
                        outputFile = new File(subDirFile, fileName);
                    }
                    IoUtil.writeToFile(input, outputFile);
                    IoUtil.closeQuietly(input);
                }
            }
            success = true;
        } catch (IOException error) {
            this.reportFailure(error);
            success = false;
        } finally {
            IoUtil.closeQuietly(zipFile);
        }

        return success;
    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first. The separator is
     * appended so that a sibling such as /data/android2 does not pass as inside /data/android.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
    }

    /**
     * Built on first use with the ability's temp dir and its own HTTP client, then reused.
     */
    private Downloader getDownloader() {
        if (this.downloader == null) {
            DownloadManagerBuilder builder = new DownloadManagerBuilder();
            HttpClient client = createHttpClient();
            builder.setTempDir(this.ability.getTempDir()).setHttpClient(client).prepare();
            this.downloader = builder.build();
        }
        return this.downloader;
    }

    /**
     * Each call makes a new client with gzip, redirects, and 10-second connect and read timeouts.
     */
    private static HttpClient createHttpClient() {
        HttpOptions options = new HttpOptions();
        HttpOptionsUtil.enableGzip(options);
        int socketTimeout = 10000;
        HttpOptionsUtil.setConnectTimeout(options, socketTimeout);
        HttpOptionsUtil.setReadTimeout(options, socketTimeout);
        HttpOptionsUtil.enableRedirects(options);
        return new DefaultHttpClient(options);
    }

    /**
     * Returns the engine result when it is negative and the signature result otherwise, where -1
     * means failure, 0 already latest and 1 installed. An engine result of 0 or 1 does not affect
     * the return value.
     */
    public final int runUpdate() {
        this.report.setStartTime(System.currentTimeMillis());
        String deviceState = DeviceUtil.getState(this.context);
        // The device state is the initial status; reportFailure or the 00000 below overwrites it.
        this.report.setStatus(deviceState);
        String appKey = this.ability.getAppKey();
        this.report.setAppKey(appKey);
        int engineResult = updateEngine();
        if (engineResult < 0) {
            // On engine failure the record is reported here and the signature stage is skipped.
            this.ability.getEngineHandle().report(this.report);
            return engineResult;
        }
        int sigResult = updateSignatures();
        if (sigResult >= 0) {
            // 00000 replaces the earlier status only when the signature stage did not fail.
            this.report.setStatus("00000");
        }
        UpdateRecord record = this.report;
        Reporter engineHandle = this.ability.getEngineHandle();
        engineHandle.report(record);

        return sigResult;
    }

    /**
     * Clamps at PROGRESS_TOTAL: with progress at 38, adding 15 stores 40, and once progress is at
     * 40 further calls return without notifying the listener.
     */
    protected final void addProgress(int data) {
        if (this.progress >= PROGRESS_TOTAL) {
            return;
        }
        int newProgress = this.progress + data;
        if (newProgress >= PROGRESS_TOTAL) {
            this.progress = PROGRESS_TOTAL;
        } else {
            this.progress = newProgress;
        }
        if (this.progressListener != null) {
            this.progressListener.onProgress(this.progress, PROGRESS_TOTAL);
        }
    }

    public final void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

}
