/*
 * Updates URL detection in two stages, first a native library archive and then a signature
 * archive, counting progress in steps capped at 25 and recording URLs, timings and error codes in
 * an UpdateRecord. startUpdate runs the first stage and runs the second only if the first did not
 * fail. Each stage fetches a config over HTTP and returns 0 when that config reports up to date.
 * Otherwise it reuses or downloads an archive in the cache dir, checks its MD5 and installs it.
 * Both stages share the progress counter, the stats record and one lazily built Downloader, and
 * the progress listener classes report download fractions back through addProgress.
 */
package com.cyroza.engine.update;

import android.content.Context;

import com.cyroza.engine.net.Downloader;
import com.cyroza.engine.net.DownloadManagerBuilder;
import com.cyroza.engine.net.client.DefaultHttpClient;
import com.cyroza.engine.net.client.HttpClient;
import com.cyroza.engine.net.request.HttpRequest;
import com.cyroza.engine.net.options.HttpOptions;
import com.cyroza.engine.net.options.HttpOptionsUtil;
import com.cyroza.engine.net.response.HttpBody;
import com.cyroza.engine.net.response.HttpResponse;
import com.cyroza.engine.report.record.ErrorCodes;
import com.cyroza.engine.report.record.ErrorLog;
import com.cyroza.engine.report.record.UpdateRecord;
import com.cyroza.engine.util.DeviceUtil;
import com.cyroza.engine.util.FileUtil;
import com.cyroza.engine.util.StreamUtil;
import com.cyroza.engine.util.TextUtil;
import com.cyroza.engine.util.digest.DigestUtil;
import com.cyroza.engine.antivirus.update.ConfMap;
import com.cyroza.engine.antivirus.update.exception.ConfParseException;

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

public final class UrlDatabaseUpdater
{
	private final AbilityEnvironment config;
	private final Context context;
	/**
	 * Shared by both stages; its step field collects bit flags (1 first config, 4 first download,
	 * 2 second config, 8 second download) that reportError reads.
	 */
	private final UpdateRecord stats;
	private ProgressListener progressListener;
	private Downloader downloader;
	/**
	 * Running step count for the whole update, shared by both stages and held within 0..25 by
	 * addProgress.
	 */
	private int progress;

	public UrlDatabaseUpdater(Context context, AbilityEnvironment config) {
		this.context = context;
		this.config = config;
		this.stats = new UpdateRecord();
	}

	private static ConfMap parseConfig(HttpResponse response) throws IOException {
		HttpBody body = response.getBody();
		InputStream in = body.getContent();

		ConfMap confMap = new ConfMap();
		try {
			// Gzip-encoded bodies are unwrapped before reading; the charset is taken from the
			// Content-Type header.
			if("gzip".equals(body.getContentEncoding().getValue())) {
				in = new GZIPInputStream(in);
			}
			String encoding = TextUtil.parseCharset(body.getContentType().getValue());
			confMap.load(new InputStreamReader(in, encoding));
		} finally {
			// Runs even if load throws, so the stream is closed and the body released on parse
			// failure too.
			if(in != null) {
				in.close();
			}
			body.release();
		}
		return confMap;
	}

	// Progress is capped at 25 steps; also called by the download progress listeners
	final void addProgress(int addition) {
		// Example: at 20, adding 8 gives 28, which is clamped to 25; once at 25, calls neither
		// change the count nor notify the listener.
		if(progress < 25) {
			int t = progress + addition;
			if(t >= 25) {
				progress = 25;
			} else {
				progress = t;
			}
			if(progressListener != null) {
				progressListener.onProgress(progress, 25);
			}
		}
	}

	private void reportError(Exception e) {
		String code = "0201";
		// MalformedURLException is an IOException, so it must be tested first to get its own code.
		if(e instanceof MalformedURLException) {
			code = "0202";
		} else if(e instanceof IOException) {
			code = "0201";
		}

		// Bit 0x2 is set once the second stage has started, e.g. steps 5 (1+4) gives stage 1 and 7
		// (5+2) gives stage 2.
		int step = (stats.getSteps() & 0x2) != 0 ? 2 : 1;
		stats.setErrorCode(ErrorCodes.build(String.valueOf(step), code));
		String logs = stats.getSummary();

		ErrorLog log = new ErrorLog();
		log.setTime(System.currentTimeMillis());
		log.setError(e);
		log.setMessage(logs);

		config.getEngineHandle().flush();
	}

	private boolean installLibrary(File file) {
		boolean result = true;

		// One step is added for extraction whether or not it succeeds; a second step is added only
		// on success.
		result = extractLibrary(file);
		addProgress(1);
		if(result) {
			File libDir = config.getDataDir();
			File libFile = new File(libDir, "liburldetector.so");
			// The detector library is copied from the private "avl_url" directory only when it is
			// absent; the copy's outcome does not affect the result.
			if(!libFile.exists()) {
				File sourceDir = context.getDir("avl_url", Context.MODE_PRIVATE);
				File sourceFile = new File(sourceDir, "liburldetector.so");
				FileUtil.copy(sourceFile, libFile);
			}
			addProgress(1);
		}

		return result;
	}

	private static boolean verifyChecksum(String expect, String file) {
		String checkSum = DigestUtil.getFileMd5(file);
		// A missing digest or a missing expected value counts as a mismatch.
		return checkSum != null && expect != null && expect.equals(checkSum);
	}

	/**
	 * Returns -1 on any failure (non-200 response, I/O or parse error, bad checksum, failed
	 * install), 0 if already up to date, or 1 after a successful install.
	 */
	private int downloadFirstPackage() {
		int result = -1;
		long start;
		long total;
		ConfMap confMap = null;

		try {
			start = System.currentTimeMillis();

			HttpClient client = createHttpClient();
			String url = config.getEngineManager().getUrlDetectEnginePath();
			stats.setSteps(stats.getSteps() + 1);
			stats.setFirstDetail(null);
			stats.setUrl(url);

			HttpRequest request = new HttpRequest(url);
			HttpResponse response = client.execute(request);
			addProgress(1);
			// A non-200 response leaves confMap null, so the method skips the download and returns
			// -1.
			if(response.getStatusCode() != 200) {
				response.close();
			} else {
				confMap = parseConfig(response);
				addProgress(1);
			}

			total = System.currentTimeMillis() - start;
			// Skipped when the request throws, so no config time is recorded then.
			stats.setFirstConfTime(total);
		} catch(IOException e) {
			e.printStackTrace();
			reportError(e);
		}

		if(confMap != null) {
			try {
				if(confMap.isUpToDate()) {
					result = 0;
				} else {
					String md5 = confMap.getMd5();
					String path = confMap.getUrl();
					String name = confMap.getName();

					start = System.currentTimeMillis();
					stats.setSteps(stats.getSteps() + 4);
					stats.setUrl(path);
					stats.setFirstDetail(null);
					stats.setFirstPackageName(name);

					boolean success = false;
					boolean needDownload = true;

					File dir = config.getCacheDir();
					// The cache file is named from the URL's hash, so a later run with the same
					// URL can reuse a finished download.
					File file = new File(dir, String.valueOf(path.hashCode()));
					// Nine steps cover checking the cached file and downloading it; every path
					// below adds nine in total, which makes a full success 13 steps including the
					// two config steps and two install steps.
					int remain = 9;
					if(file.exists()) {
						boolean b = verifyChecksum(md5, file.getAbsolutePath());
						addProgress(1);
						if(b) {
							// A valid cached file skips the download, so its eight download steps
							// are added here in one go.
							addProgress(8);
							success = installLibrary(file);
							needDownload = false;
						} else {
							file.delete();
							remain = 8;
						}
					}

					if(needDownload) {	//	没有下载或者下载过程中有错误，需要重新下载
						// One step is held back for the checksum after download, leaving the rest
						// to the listener.
						remain --;
						boolean rs = getDownloader().download(path, file, new FirstPackageProgressListener(this, remain));
						if(rs) {
							boolean b = verifyChecksum(md5, file.getAbsolutePath());
							addProgress(1);
							if(b) {
								success = installLibrary(file);
							} else {
								file.delete();
							}
						}
					}

					total = System.currentTimeMillis() - start;
					stats.setFirstDownloadTime(total);

					if(success) {
						result = 1;
					}
				}
			} catch(ConfParseException e) {
				e.printStackTrace();
				reportError(e);
			} catch(IOException e) {
				e.printStackTrace();
				reportError(e);
			}
		}

		return result;
	}

	private boolean extractLibrary(File file) {
		boolean result = false;

		File dir = config.getDataDir();
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(file);
			String name = "liburl.so";

			File dest = new File(dir, name);
			// The old copy is removed first, so if the archive has no "liburl.so" entry the method
			// returns false with no library left in place.
			if(dest.exists()) {
				dest.delete();
			}

			ZipEntry entry =  zipFile.getEntry(name);
			if(entry != null) {
				InputStream in = zipFile.getInputStream(entry);
				if(in != null) {
					try {
						FileOutputStream out = new FileOutputStream(dest);
						try {
							StreamUtil.copy(in, out);
						} finally {
							StreamUtil.closeQuietly(out);
						}
					} finally {
						StreamUtil.closeQuietly(in);
					}

					result = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			reportError(e);
		} finally {
			StreamUtil.closeQuietly(zipFile);
		}
		return result;
	}

	/**
	 * Same flow and return values as downloadFirstPackage, but for the signature archive, which is
	 * unpacked instead of loaded as a library.
	 */
	private int downloadSecondPackage() {
		int result = -1;
		long start;
		long total;
		ConfMap confMap = null;

		try {
			start = System.currentTimeMillis();

			HttpClient client = createHttpClient();
			String url = config.getEngineManager().getUrlDetectSiglibPath();
			stats.setSteps(stats.getSteps() + 2);
			stats.setSecondDetail(null);
			stats.setUrl(url);

			HttpRequest request = new HttpRequest(url);
			HttpResponse response = client.execute(request);
			addProgress(1);
			if(response.getStatusCode() != 200) {
				response.close();
			} else {
				confMap = parseConfig(response);
				addProgress(1);
			}

			total = System.currentTimeMillis() - start;
			stats.setSecondConfTime(total);
		} catch(IOException e) {
			e.printStackTrace();
			reportError(e);
		}

		if(confMap != null) {
			try {
				if(confMap.isUpToDate()) {
					result = 0;
				} else {
					String md5 = confMap.getMd5();
					String path = confMap.getUrl();
					String name = confMap.getName();

					// Unlike the first stage, an extra step is counted as soon as an update is
					// known to be needed.
					addProgress(1);

					start = System.currentTimeMillis();
					stats.setSteps(stats.getSteps() + 8);
					stats.setUrl(path);
					stats.setSecondDetail(null);
					stats.setSecondPackageName(name);

					boolean success = false;
					boolean needDownload = true;

					File dir = config.getCacheDir();
					File file = new File(dir, String.valueOf(path.hashCode()));
					if(file.exists()) {
						boolean b = verifyChecksum(md5, file.getAbsolutePath());
						addProgress(1);
						if(b) {
							// The nine skipped steps stand for the eight download steps plus the
							// checksum step after a download.
							addProgress(9);
							success = installSecondPackage(file);
							needDownload = false;
						} else {
							file.delete();
						}
					}

					if(needDownload) {	//	没有下载或者下载过程中有错误，需要重新下载
						success = getDownloader().download(path, file, new SecondPackageProgressListener(this));
						if(success) {
							//	下载完成，进行校验，成功后进行安装，失败后删除文件
							boolean b = verifyChecksum(md5, file.getAbsolutePath());
							addProgress(1);
							if(b) {
								success = installSecondPackage(file);
							} else {
								file.delete();
								// Needed because success was set to true by the download itself.
								success = false;
							}
						}
					}

					total = System.currentTimeMillis() - start;
					stats.setSecondDownloadTime(total);

					if(success) {
						result = 1;
					}
				}
			} catch(ConfParseException e) {
				e.printStackTrace();
				reportError(e);
			} catch(IOException e) {
				e.printStackTrace();
				reportError(e);
			}
		}

		return result;
	}

	private boolean installSecondPackage(File file) {
		boolean result = true;

		result = unzipPackage(file);
		addProgress(1);

		return result;
	}

	private Downloader getDownloader() {
		// Built once and reused by both stages; temporary files go to the config's temp dir.
		if(downloader == null) {
			DownloadManagerBuilder builder = new DownloadManagerBuilder();
			builder.setTempDir(config.getTempDir())
					.setHttpClient(createHttpClient())
					.init();
			downloader = builder.build();
		}

		return downloader;
	}

	private boolean unzipPackage(File file) {
		boolean result = true;

		File baseDir = config.getDataDir();
		// Signature files go under "url" in the data dir, which is created if needed.
		File urlDir = new File(baseDir, "url");
		urlDir.mkdirs();

		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(file);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while(entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName();
				// Only entries ending in ".avl" are extracted; others are ignored, and an archive
				// with no matches still returns true.
				if(name.endsWith(".avl")) {
					File target;
					File dir = null;
					// Any directory part of the entry name is recreated under urlDir.
					int index = name.lastIndexOf('/');
					if(index == -1) {
						target = new File(urlDir, name);
					} else {
						String path = name.substring(0, index);
						name = name.substring(index + 1);
						dir = new File(urlDir, path);
						target = new File(dir, name);
					}
					// Entries whose resolved path falls outside urlDir, such as "../x.avl", are
					// skipped.
					if(!isInsideDir(urlDir, target)) {
						continue;
					}
					if(dir != null) {
						dir.mkdirs();
					}
					InputStream in = zipFile.getInputStream(entry);
					StreamUtil.copyToFile(in, target);
					StreamUtil.closeQuietly(in);
				}
			}
		} catch(IOException e) {
			// Any I/O error fails the whole unpack; files written before the error stay on disk.
			result = false;
		} finally {
			StreamUtil.closeQuietly(zipFile);
		}

		return result;
	}

	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		String base = baseDir.getCanonicalPath();
		String path = target.getCanonicalPath();
		// The trailing separator stops a sibling match: a base of /d/url does not accept
		// /d/url2/a.avl.
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	private static HttpClient createHttpClient() {
		HttpOptions options = new HttpOptions();
		HttpOptionsUtil.prepare(options);
		// Connect and read timeouts are 10000 ms each, set between prepare and complete; each call
		// returns a new client.
		HttpOptionsUtil.setConnectTimeout(options, 10000);
		HttpOptionsUtil.setReadTimeout(options, 10000);
		HttpOptionsUtil.complete(options);

		return new DefaultHttpClient(options);
	}

	public final int startUpdate() {
		stats.setStartTime(System.currentTimeMillis());
		stats.setDeviceState(DeviceUtil.getDeviceState(context));
		stats.setUpdateType(config.getAbilityId());

		int result = downloadFirstPackage();
		// The second stage runs only when the first returned 0 or 1, and its result becomes the
		// return value.
		if(result >= 0) {
			result = downloadSecondPackage();
			if(result >= 0) {
				// "00000" is recorded only when both stages did not fail.
				stats.setErrorCode("00000");
			}
			// The handle is flushed only when the first stage did not fail.
			config.getEngineHandle().flush();
		}

		return result;
	}

	public final void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}
}
