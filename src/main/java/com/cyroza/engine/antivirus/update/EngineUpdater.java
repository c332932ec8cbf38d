/*
 * Checks for and installs updates to an engine library and a signature library (siglib). It
 * fetches one configuration file for each over HTTP and decides from them what needs downloading.
 * checkForUpdate runs fetchEngineConf then fetchSiglibConf and folds the two configurations into
 * an UpdateResult posted to a handler. update runs the same fetches, builds an UpdateInfo, then
 * downloads, checksums and installs the engine before the siglib, reporting progress from 1 to
 * 100. Each public entry point has its own lock and flag so only one run of each kind proceeds at
 * a time, and cancel sets a request that checkCancelled consumes between steps.
 */
package com.cyroza.engine.antivirus.update;

import android.os.Message;
import android.text.TextUtils;

import com.cyroza.engine.antivirus.update.exception.ChecksumException;
import com.cyroza.engine.antivirus.update.exception.CodedException;
import com.cyroza.engine.antivirus.update.exception.ConfParseException;
import com.cyroza.engine.antivirus.update.exception.EngineException;
import com.cyroza.engine.antivirus.update.exception.HttpStatusException;
import com.cyroza.engine.antivirus.update.exception.InstallException;
import com.cyroza.engine.antivirus.update.exception.NotInitializedException;
import com.cyroza.engine.antivirus.update.exception.VersionException;
import com.cyroza.engine.antivirus.update.exception.WriteException;
import com.cyroza.engine.net.DownloadManagerBuilder;
import com.cyroza.engine.net.Downloader;
import com.cyroza.engine.net.client.DefaultHttpClient;
import com.cyroza.engine.net.client.HttpClient;
import com.cyroza.engine.net.options.HttpOptions;
import com.cyroza.engine.net.error.HttpTimeoutException;
import com.cyroza.engine.net.request.HttpRequest;
import com.cyroza.engine.net.request.UrlRequest;
import com.cyroza.engine.net.response.HttpBody;
import com.cyroza.engine.net.response.HttpResponse;
import com.cyroza.engine.report.record.ErrorCodes;
import com.cyroza.engine.report.record.ErrorLog;
import com.cyroza.engine.report.record.UpdateRecord;
import com.cyroza.engine.util.FileUtil;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.TextUtil;
import com.cyroza.engine.util.digest.DigestUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

public final class EngineUpdater {
	/**
	 * Environment that supplies versions, conf URLs, network type, the work directory and the
	 * native install calls; each step reads it again rather than caching values.
	 */
	private final UpdateEnv env;
	/**
	 * Last value passed to setProgress or finishProgress; saveStream reads it to fill in steps the
	 * download did not reach.
	 */
	private volatile int progress;
	/**
	 * Directory that holds downloaded files until they are installed and deleted; taken from the
	 * environment once, at construction.
	 */
	private final String workDir;
	private final Object updateLock = new Object();
	/**
	 * True while update runs; it is set and cleared under updateLock, so a second concurrent call
	 * returns -1.
	 */
	private volatile boolean updating;
	/**
	 * True while checkForUpdate runs; it is set and cleared under runLock, so an overlapping call
	 * returns null.
	 */
	private volatile boolean running;
	/**
	 * One-shot cancel request: cancel sets it and consumeCancel clears it as it reports it, so one
	 * request ends at most one step.
	 */
	private volatile boolean cancelRequested;
	private final Object runLock = new Object();
	private final Object cancelLock = new Object();
	/**
	 * Cancel signal handed to the Downloader; unlike cancelRequested it is not cleared when
	 * checked, only when update starts.
	 */
	private final AtomicBoolean cancelFlag = new AtomicBoolean(false);
	/**
	 * Built lazily by getDownloader on first use and then reused by later runs.
	 */
	private Downloader downloader;

	public EngineUpdater(UpdateEnv env) {
		this.env = env;
		this.workDir = this.env.getWorkDir();
	}

	/**
	 * Copies the stream into the file at saveDir in 512-byte blocks, moving progress from
	 * startInterval toward endInterval as blocks arrive. Returns 0 on success, or 1 when the
	 * stream is null or opening, reading or writing fails. Both streams are closed on every exit,
	 * and any other throwable, such as the exception from checkCancelled, is rethrown after
	 * closing.
	 */
	private int saveStream(ProgressListener progressListener, InputStream it, String saveDir, int startInterval, int endInterval, long length) throws NotInitializedException {
		if (it == null) {
			Logger.log("Updater", "inputStream == null");
			return 1;
		}
		FileOutputStream fos = null;
		try {
			File saveFile = new File(saveDir);
			// Missing parent directories are created so the output stream can open a file under a
			// fresh timestamped path.
			File parentFile = saveFile.getParentFile();
			if (!(parentFile == null || parentFile.exists())) {
				parentFile.mkdirs();
			}
			fos = new FileOutputStream(saveFile);
			// number of 512-byte blocks per progress step
			int countEverySize = ((int) (float) ((length / 512) / ((long) (endInterval - startInterval)))) + 1;
			byte[] buf = new byte[512];
			int count = 0;
			while (true) {
				int len = it.read(buf);
				if (len == -1) {
					break;
				}
				// Cancel is checked once per block, so a pending request stops the copy within 512
				// bytes of data.
				checkCancelled();
				fos.write(buf, 0, len);
				count++;
				// Worked example: with length 1,048,576 and interval 13 to 27, 2048 blocks divided
				// by 14 gives 146 by integer division, plus 1 is 147, so every 147th block raises
				// progress by one; the +1 keeps the step at least 1 when length is small or 0.
				if (count % countEverySize == 0) {
					int tmpProgress = (count / countEverySize) + startInterval;
					// Progress never reaches endInterval inside the loop; that value is left for
					// the explicit call after the loop.
					if (tmpProgress < endInterval) {
						setProgress(progressListener, tmpProgress);
					}
				}
			}
			fos.flush();
			// When the body was shorter than length, progress lags behind; reportRange emits each
			// missing value in turn so listeners see no gaps before endInterval is set.
			if (this.progress < endInterval - 1) {
				reportRange(progressListener, this.progress, endInterval);
			}
			setProgress(progressListener, endInterval);
		} catch (FileNotFoundException e5) {
			e5.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e22) {
					e22.printStackTrace();
				}
			}
			try {
				it.close();
			} catch (IOException e3) {
				e3.printStackTrace();
			}
			// The file may be partly written at this point; both callers delete it when 1 comes
			// back.
			return 1;
		} catch (IOException e6) {
			e6.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e222) {
					e222.printStackTrace();
				}
			}
			try {
				it.close();
			} catch (IOException e32) {
				e32.printStackTrace();
			}
			return 1;
		} catch (Throwable th) {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e7) {
					e7.printStackTrace();
				}
			}
			try {
				it.close();
			} catch (IOException e8) {
				e8.printStackTrace();
			}
			throw th;
		}
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			it.close();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		return 0;
	}

	/**
	 * Folds the two configurations into an UpdateResult for checkForUpdate: each library gets
	 * update flag 0 when its conf is up to date, or 1 together with its size and version. Returns
	 * null when either conf is null, and throws a CodedException tagged one for the engine or two
	 * for the siglib when that conf is empty.
	 */
	private static UpdateResult combineConfs(ConfMap engineConf, ConfMap siglibConf) throws CodedException {
		if (engineConf != null && siglibConf != null) {
			if (engineConf.isEmpty()) {
				CodedException codedException = new CodedException("engine conf is empty.");
				codedException.setMessageOne();
				throw codedException;
			} else if (siglibConf.isEmpty()) {
				CodedException codedException2 = new CodedException("siglib conf is empty.");
				codedException2.setMessageTwo();
				throw codedException2;
			} else {
				UpdateResult result = new UpdateResult();
				// Stays true until the engine conf has been read, so a ConfParseException is
				// attributed to whichever library was being parsed.
				boolean isOneException = true;
				try {
					if (engineConf.isUpToDate()) {
						result.engineUpdate = 0;
					} else {
						result.engineSize = engineConf.getSize();
						result.engineUpdate = 1;
						result.engineVersion = engineConf.getVersion();
					}
					isOneException = false;
					if (siglibConf.isUpToDate()) {
						result.siglibUpdate = 0;
					} else {
						result.siglibSize = siglibConf.getSize();
						result.siglibUpdate = 1;
						result.siglibVersion = siglibConf.getVersion();
					}
				} catch (ConfParseException e) {
					e.printStackTrace();
					CodedException ce = new CodedException(e);
					if (isOneException) {
						ce.setMessageOne();
					} else {
						ce.setMessageTwo();
					}
					throw ce;
				}
				return result;
			}
		} else {
			Logger.log("Updater", "engineConf = %s, libConf = %s", engineConf, siglibConf);
			return null;
		}
	}

	/**
	 * Adds step bit 1, asks the environment for the installed engine version and the conf URL for
	 * it, and downloads that conf, storing the elapsed time in the record. An empty URL fails fast
	 * with a VersionException whose message says whether the version itself was missing.
	 */
	private ConfMap fetchEngineConf(HttpClient client, UpdateRecord record) throws IOException, EngineException {
		long nowMills = System.currentTimeMillis();
		record.setSteps(record.getSteps() + 1);
		String engineVersion = this.env.getEngineVersion();
		record.setEngineVersion(engineVersion);
		String engineConfUrl = this.env.getEngineConfUrl(engineVersion);
		Object[] objArr = new Object[1];
		objArr[0] = engineConfUrl;
		record.setUrl(engineConfUrl);
		if (TextUtils.isEmpty(engineConfUrl)) {
			String msg;
			if (TextUtils.isEmpty(engineVersion)) {
				msg = "get engine version failed.";
			} else {
				msg = "get engine conf url failed.";
			}
			VersionException e = new VersionException(msg);
			e.setMessageOne();
			throw e;
		}
		ConfMap engineConf = fetchConf(client, engineConfUrl, 0);
		record.setEngineConfDuration(System.currentTimeMillis() - nowMills);
		return engineConf;
	}

	/**
	 * Runs one GET for a conf URL; type 0 tags an HTTP error as the engine's, any other value as
	 * the siglib's. A non-200 response is closed before throwing, while a 200 response goes to
	 * readConf, which closes it.
	 */
	private static ConfMap fetchConf(HttpClient client, String confUrl, int type) throws IOException, EngineException {
		HttpResponse response = client.execute(new HttpRequest(confUrl));
		int statusCode = response.getStatusCode();
		if (statusCode != 200) {
			HttpStatusException e = new HttpStatusException(String.valueOf(statusCode));
			if (type == 0) {
				e.setMessageOne();
			} else {
				e.setMessageTwo();
			}
			response.close();
			throw e;
		}
		return readConf(response);
	}

	/**
	 * Parses the response body into a new ConfMap, unwrapping it with GZIPInputStream when
	 * Content-Encoding is gzip and decoding with the charset TextUtil takes from Content-Type. The
	 * stream is closed and the body released in finally, also when parsing throws.
	 */
	private static ConfMap readConf(HttpResponse response) throws IOException {
		HttpBody body = response.getBody();
		InputStream instream = body.getContent();
		String contentEncoding = body.getContentEncoding().getValue();
		Object[] objArr = new Object[1];
		objArr[0] = contentEncoding;
		ConfMap buildProperties = new ConfMap();
		try {
			if ("gzip".equals(contentEncoding)) {
				// The wrapper replaces instream so the finally block closes the gzip stream, which
				// in turn closes the stream underneath.
				instream = new GZIPInputStream(instream);
			}
			buildProperties.load(new InputStreamReader(instream, TextUtil.getCharset(body.getContentType().getValue())));
			return buildProperties;
		} finally {
			if (instream != null) {
				instream.close();
			}
			body.release();
		}
	}

	/**
	 * Turns the two confs into an UpdateInfo for doUpdate. An up-to-date library keeps its
	 * installed version from the environment; otherwise its URL, checksum, size, version and a
	 * local file path are copied in. Null confs yield null, and empty confs or parse failures
	 * throw a CodedException tagged one for the engine and two for the siglib.
	 */
	private UpdateInfo buildUpdateInfo(ProgressListener progressListener, ConfMap engineConf, ConfMap siglibConf) throws CodedException {
		if (engineConf == null || siglibConf == null) {
			Logger.log("Updater", "invalid params, engineConf = %s, libConf = %s", engineConf, siglibConf);
			return null;
		} else if (engineConf.isEmpty()) {
			CodedException e3 = new CodedException("engine conf is empty.");
			e3.setMessageOne();
			throw e3;
		} else if (siglibConf.isEmpty()) {
			CodedException e32 = new CodedException("siglib conf is empty.");
			e32.setMessageTwo();
			throw e32;
		} else {
			String fileType;
			UpdateInfo info = new UpdateInfo();
			info.setEngineUpdate(false);
			info.setSiglibUpdate(false);
			boolean updateType = true;
			try {
				if (engineConf.isUpToDate()) {
					info.setEngineUpdate(false);
					info.setEngineVersion(this.env.getEngineVersion());
				} else {
					info.setEngineDownloadUrl(engineConf.getDownloadUrl());
					info.setEngineChecksum(engineConf.getChecksum());
					info.setEngineSize(engineConf.getSize());
					info.setEngineUpdate(true);
					// The path is workDir, a separator, the current time in milliseconds and the
					// name TextUtil.getFileName takes from the URL with libavlm.so as fallback;
					// for workDir /w, time 12345 and name libavlm.so this gives
					// /w/12345libavlm.so, with no separator between time and name.
					info.setEngineFilePath(new StringBuffer(this.workDir).append(File.separator).append(Long.valueOf(System.currentTimeMillis())).append(TextUtil.getFileName(info.getEngineDownloadUrl(), "libavlm.so")).toString());
					info.setEngineVersion(engineConf.getVersion());
				}
				// Progress 10 marks the engine half as parsed, between 8 after the siglib conf
				// fetch and 12 once doUpdate has the complete info.
				setProgress(progressListener, 10);
				updateType = false;
				if (siglibConf.isUpToDate()) {
					info.setSiglibUpdate(false);
					info.setSiglibVersion(this.env.getSigLibVersion());
				} else {
					info.setSiglibDownloadUrl(siglibConf.getDownloadUrl());
					info.setSiglibChecksum(siglibConf.getChecksum());
					info.setSiglibSize(siglibConf.getSize());
					info.setSiglibUpdate(true);
					info.setSiglibFilePath(new StringBuffer(this.workDir).append(File.separator).append(Long.valueOf(System.currentTimeMillis())).append(TextUtil.getFileName(info.getSiglibDownloadUrl(), "siglib.zip")).toString());
					info.setSiglibVersion(siglibConf.getVersion());
					// A siglib that needs updating must also carry file_type, which is trimmed and
					// later passed to installSiglib; a missing or empty value counts as a siglib
					// parse error.
					fileType = siglibConf.getProperty("file_type");
					if (TextUtils.isEmpty(fileType)) {
						throw new ConfParseException("file_type can't be found");
					}
					info.setSiglibFileType(fileType.trim());
				}
			} catch (ConfParseException e4) {
				e4.printStackTrace();
				CodedException ce = new CodedException(e4);
				if (updateType) {
					ce.setMessageOne();
				} else {
					ce.setMessageTwo();
				}
				Logger.error("parse conf fail", ce.getMessage());
				throw ce;
			}
			return info;
		}
	}

	/**
	 * Copies the exception's code and message into the record so the saved record tells why the
	 * run stopped.
	 */
	private static void applyException(EngineException e, UpdateRecord record) {
		record.setErrorCode(e.getCode());
		record.setErrorMessage(e.getMessage());
	}

	/**
	 * Reports a run status rather than a percentage: doUpdate sends 1 at start, then 3 when either
	 * library needs an update or 2 when neither does.
	 */
	private static void reportProgress(ProgressListener progressListener, int progress) {
		if (progressListener != null) {
			progressListener.onStatusChanged(progress);
		}
	}

	/**
	 * Emits each value from start+1 to end in order; for example, start 13 and end 31 send 14
	 * through 31, which walks the bar through a range whose download was skipped.
	 */
	private void reportRange(ProgressListener progressListener, int start, int end) {
		for (int i = start; i < end; i++) {
			setProgress(progressListener, i + 1);
		}
	}

	/**
	 * Receives each exception caught in doUpdate; every branch passes the same listener to
	 * onFailure.
	 */
	private void handleError(ProgressListener progressListener, Exception e) {
		if (e instanceof NotInitializedException) {
			onFailure(progressListener);
		} else if (e instanceof ChecksumException) {
			onFailure(progressListener);
		} else if (e instanceof WriteException) {
			onFailure(progressListener);
		} else if (e instanceof VersionException) {
			onFailure(progressListener);
		} else if (e instanceof InstallException) {
			onFailure(progressListener);
		} else if (e instanceof CodedException) {
			onFailure(progressListener);
		} else if (e instanceof HttpStatusException) {
			onFailure(progressListener);
		} else if ((e instanceof SocketTimeoutException) || (e instanceof HttpTimeoutException)) {
			onFailure(progressListener);
		} else {
			onFailure(progressListener);
		}
	}

	/**
	 * Sends a what=1 Message carrying the result, pairing with the what=0 message runCheck sends
	 * at start; the result may be null.
	 */
	private static void postResult(ResultHandler handler, UpdateResult result) {
		if (!(handler == null || handler == null)) {
			Message msg = new Message();
			msg.obj = result;
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Handles IO failures: the record's error code is built from a type plus a sub-code that
	 * differs for MalformedURLException, and the environment is then told through onUpdateError.
	 */
	private void recordFailure(Exception e, UpdateRecord record) {
		String subErrorCode;
		if (e instanceof MalformedURLException) {
			subErrorCode = "0202";
		} else {
			subErrorCode = "0201";
		}
		String type = "1";
		// Steps is a bit set (1 engine conf, 2 siglib conf, 4 engine file, 8 siglib file), so
		// steps 1 give type "1" while steps 3, 7 or 15 give type "2".
		if ((record.getSteps() & 2) != 0) {
			type = "2";
		}
		String errorCode = ErrorCodes.build(type, subErrorCode);
		record.setErrorCode(errorCode);
		String content = record.getDetail();
		ErrorLog log = new ErrorLog();
		log.setTime(System.currentTimeMillis());
		log.setException(e);
		log.setContent(content);
		this.env.onUpdateError();
	}

	/**
	 * True when the environment's current preset equals the network type captured at the start of
	 * doUpdate, or when the preset is any nonzero value; the preset is read again on each call, so
	 * the later checks see changes made during the run.
	 */
	private boolean isNetworkAllowed(int networkType) {
		int userPreset = this.env.getNetworkType();
		return userPreset == networkType || userPreset != 0;
	}

	/**
	 * Compares the expected checksum with DigestUtil's digest of the file; an empty expected or
	 * computed value counts as a mismatch, so a conf without a checksum blocks installation.
	 */
	private static boolean checksumMatches(String expectedChecksum, String filePath) {
		String calculatedChecksum = DigestUtil.digestFile(filePath);
		return !TextUtils.isEmpty(expectedChecksum) && !TextUtils.isEmpty(calculatedChecksum) && expectedChecksum.equals(calculatedChecksum);
	}

	/**
	 * Runs the full update and returns the combined engine and siglib size as an int on success,
	 * or -1 on any failure, refusal or cancel. Steps run in a fixed order: engine conf, siglib
	 * conf, UpdateInfo, engine file, siglib file, with cancel and network checks between them.
	 * Progress climbs through fixed marks: 4, 8, 12, 13 to 31 for the engine and 32 to 99 for the
	 * siglib.
	 */
	private int doUpdate(ProgressListener progressListener) {
		boolean isSuccess = false;
		int totalProgress = -1;
		// Status 1 tells the listener that a run has started, before any percentage is sent.
		reportProgress(progressListener, 1);
		this.progress = 0;
		setProgress(progressListener, 1);
		UpdateRecord record = new UpdateRecord();
		record.setStartTime(System.currentTimeMillis());
		record.setClientId(this.env.getConfig().getClientInfo().getId());
		try {
			int networkType = this.env.getNetworkType();
			record.setNetworkType(networkType);
			checkCancelled();
			// A refused network leaves totalProgress at -1, which the check after the nested steps
			// turns into onFailure and a -1 return.
			if (!isNetworkAllowed(networkType)) {
				Logger.log("Updater", "can't update, networkType = %s", Integer.valueOf(networkType));
			} else {
				HttpClient httpClient = createHttpClient();
				ConfMap engineConf = fetchEngineConf(httpClient, record);
				new StringBuilder("engineConf: ").append(engineConf);
				setProgress(progressListener, 4);
				checkCancelled();
				if (!isNetworkAllowed(networkType)) {
					Logger.log("Updater", "can't continue update, networkType = %s", Integer.valueOf(networkType));
				} else {
					ConfMap siglibConf = fetchSiglibConf(httpClient, record);
					new StringBuilder("libConf: ").append(siglibConf);
					setProgress(progressListener, 8);
					UpdateInfo info = buildUpdateInfo(progressListener, engineConf, siglibConf);
					if (info == null) {
						Logger.log("Updater", "updateInfo == null");
					} else {
						UpdateResult updateResult = new UpdateResult(info);
						boolean hasUpdate = info.isSiglibUpdate() || info.isEngineUpdate();
						reportProgress(progressListener, hasUpdate ? 3 : 2);
						setProgress(progressListener, 12);
						// This sum is what update returns on success; the sizes are longs and the
						// cast keeps only the int part.
						totalProgress = (int) (info.getEngineSize() + info.getSiglibSize());
						Object[] objArr = new Object[1];
						objArr[0] = totalProgress;
						checkCancelled();
						if (!isNetworkAllowed(networkType)) {
							Logger.log("Updater", "can't continue update, networkType = %s", Integer.valueOf(networkType));
							totalProgress = -1;
						} else {
							boolean isEngineInstallSuccess = true;
							long engineStartTime = System.currentTimeMillis();
							// Bit 4 marks that the engine file step was reached; the saved record
							// carries it.
							record.setSteps(record.getSteps() + 4);
							record.setUrl(info.getEngineDownloadUrl());
							// There are two download paths: the Downloader, which takes the cancel
							// flag and its own listener, or a direct GET saved through saveStream
							// over progress 13 to 27. Both then checksum at 29, install, and reach
							// 31.
							if (UpdateEnv.isDownloaderEnabled()) {
								String downloadUrl = info.getEngineDownloadUrl();
								if (info.isEngineUpdate()) {
									if (TextUtils.isEmpty(downloadUrl)) {
										isEngineInstallSuccess = false;
									} else {
										checkCancelled();
										// A false return with the cancel flag clear is a write
										// failure and the file is deleted; otherwise the code goes
										// on to the cancel check and the checksum.
										if (getDownloader().download(downloadUrl, new File(info.getEngineFilePath()), new EngineDownloadListener(this, progressListener), this.cancelFlag) || this.cancelFlag.get()) {
											checkCancelled();
											boolean checksumMatches = checksumMatches(info.getEngineChecksum(), info.getEngineFilePath());
											objArr = new Object[1];
											objArr[0] = checksumMatches;
											setProgress(progressListener, 29);
											if (checksumMatches) {
												// The temporary file is deleted whatever
												// installEngine returns; only status 1 counts as
												// installed.
												int installStatus = this.env.installEngine(info.getEngineFilePath(), info.getEngineVersion());
												FileUtil.delete(info.getEngineFilePath());
												if (installStatus != 1) {
													InstallException installException = new InstallException("native install engine failed.");
													installException.setMessageOne();
													throw installException;
												}
												setProgress(progressListener, 31);
											} else {
												FileUtil.delete(info.getEngineFilePath());
												ChecksumException checkSumException = new ChecksumException("checksum engine failed.");
												checkSumException.setMessageOne();
												throw checkSumException;
											}
										} else {
											FileUtil.delete(info.getEngineFilePath());
											WriteException writeException = new WriteException("write engine file failed.");
											writeException.setMessageOne();
											throw writeException;
										}
									}
								} else {
									// The engine is already current, so progress is walked through
									// its range and the siglib step starts from 31.
									reportRange(progressListener, 13, 31);
								}
							} else {
								String downloadUrl = info.getEngineDownloadUrl();
								objArr = new Object[1];
								objArr[0] = downloadUrl;
								// With a null URL the bar is moved past the engine range, and the
								// run only fails when the engine needed an update.
								if (downloadUrl == null) {
									reportRange(progressListener, 13, 31);
									if (info.isEngineUpdate()) {
										Logger.log("Updater", "engine need update but engineDownloadUrl is empty");
										isEngineInstallSuccess = false;
									}
								} else {
									HttpClient httpClient2 = createHttpClient();
									HttpResponse response = httpClient2.execute(new UrlRequest(downloadUrl));
									int statusCode = response.getStatusCode();
									if (statusCode != 200) {
										HttpStatusException statusException = new HttpStatusException(String.valueOf(statusCode));
										statusException.setMessageOne();
										response.close();
										throw statusException;
									}
									InputStream inStream = response.getBody().getContent();
									checkCancelled();
									// Result 1 means the copy failed; the partial file is removed
									// before throwing so no half-written file is left in workDir.
									if (saveStream(progressListener, inStream, info.getEngineFilePath(), 13, 27, info.getEngineSize()) == 1) {
										FileUtil.delete(info.getEngineFilePath());
										WriteException writeException2 = new WriteException("write engine file failed.");
										writeException2.setMessageOne();
										throw writeException2;
									}
									checkCancelled();
									boolean checksumMatches = checksumMatches(info.getEngineChecksum(), info.getEngineFilePath());
									objArr = new Object[1];
									objArr[0] = Boolean.valueOf(checksumMatches);
									setProgress(progressListener, 29);
									if (checksumMatches) {
										int installStatus2 = this.env.installEngine(info.getEngineFilePath(), info.getEngineVersion());
										FileUtil.delete(info.getEngineFilePath());
										if (installStatus2 != 1) {
											InstallException installException2 = new InstallException("native install engine failed.");
											installException2.setMessageOne();
											throw installException2;
										}
										setProgress(progressListener, 31);
									} else {
										FileUtil.delete(info.getEngineFilePath());
										ChecksumException checkSumException2 = new ChecksumException("checksum engine failed.");
										checkSumException2.setMessageOne();
										throw checkSumException2;
									}
								}
							}
							// The install time is recorded per library; the siglib step later
							// overwrites it with its own duration.
							if (isEngineInstallSuccess) {
								record.setNewEngineVersion(info.getEngineVersion());
								record.setInstallDuration(System.currentTimeMillis() - engineStartTime);
							}
							if (!isEngineInstallSuccess) {
								Logger.log("Updater", "updateEngine fail");
								totalProgress = -1;
							} else {
								boolean isSiglibInstallSuccess = true;
								checkCancelled();
								if (!isNetworkAllowed(networkType)) {
									Logger.log("Updater", "can't continue update, networkType = %s", Integer.valueOf(networkType));
									totalProgress = -1;
								} else {
									long siglibStartTime = System.currentTimeMillis();
									// Bit 8 marks that the siglib file step was reached.
									record.setSteps(record.getSteps() + 8);
									record.setUrl(info.getSiglibDownloadUrl());
									if (UpdateEnv.isDownloaderEnabled()) {
										String downloadUrl = info.getSiglibDownloadUrl();
										if (info.isSiglibUpdate()) {
											if (TextUtils.isEmpty(downloadUrl)) {
												isSiglibInstallSuccess = false;
											} else {
												checkCancelled();
												objArr = new Object[1];
												objArr[0] = info.getSiglibFilePath();
												if (getDownloader().download(downloadUrl, new File(info.getSiglibFilePath()), new SiglibDownloadListener(this, progressListener), this.cancelFlag) || this.cancelFlag.get()) {
													checkCancelled();
													boolean checksumMatches = checksumMatches(info.getSiglibChecksum(), info.getSiglibFilePath());
													objArr = new Object[1];
													objArr[0] = Boolean.valueOf(checksumMatches);
													setProgress(progressListener, 97);
													if (checksumMatches) {
														int installStatus3 = this.env.installSiglib(info.getSiglibFilePath(), info.getSiglibVersion(), info.getSiglibFileType());
														FileUtil.delete(info.getSiglibFilePath());
														if (installStatus3 != 1) {
															InstallException installException3 = new InstallException("native install siglib failed.");
															installException3.setMessageTwo();
															throw installException3;
														}
														setProgress(progressListener, 99);
													} else {
														FileUtil.delete(info.getSiglibFilePath());
														ChecksumException checkSumException3 = new ChecksumException("checksum siglib failed.");
														checkSumException3.setMessageTwo();
														throw checkSumException3;
													}
												} else {
													FileUtil.delete(info.getSiglibFilePath());
													WriteException writeException3 = new WriteException("write siglib file failed.");
													writeException3.setMessageTwo();
													throw writeException3;
												}
											}
										} else {
											// The siglib is already current, so progress runs 33
											// through 99.
											reportRange(progressListener, 32, 99);
										}
									} else {
										String downloadUrl = info.getSiglibDownloadUrl();
										objArr = new Object[1];
										objArr[0] = downloadUrl;
										if (TextUtils.isEmpty(downloadUrl)) {
											reportRange(progressListener, 32, 99);
											if (info.isSiglibUpdate()) {
												Logger.log("Updater", "siglib need update but libDownloadUrl is empty");
												isSiglibInstallSuccess = false;
											}
										} else {
											HttpClient httpClient2 = createHttpClient();
											HttpResponse response2 = httpClient2.execute(new UrlRequest(downloadUrl));
											int statusCode = response2.getStatusCode();
											if (statusCode != 200) {
												HttpStatusException statusException2 = new HttpStatusException(String.valueOf(statusCode));
												statusException2.setMessageTwo();
												response2.close();
												throw statusException2;
											}
											InputStream inStream2 = response2.getBody().getContent();
											checkCancelled();
											// The siglib stream fills 32 to 95, leaving 97 for the
											// checksum and 99 for the install before
											// finishProgress sends 100.
											if (saveStream(progressListener, inStream2, info.getSiglibFilePath(), 32, 95, info.getSiglibSize()) == 1) {
												FileUtil.delete(info.getSiglibFilePath());
												WriteException writeException4 = new WriteException("write siglib file failed.");
												writeException4.setMessageTwo();
												throw writeException4;
											}
											checkCancelled();
											boolean checksumMatches = checksumMatches(info.getSiglibChecksum(), info.getSiglibFilePath());
											objArr = new Object[1];
											objArr[0] = Boolean.valueOf(checksumMatches);
											setProgress(progressListener, 97);
											if (checksumMatches) {
												int installStatus4 = this.env.installSiglib(info.getSiglibFilePath(), info.getSiglibVersion(), info.getSiglibFileType());
												FileUtil.delete(info.getSiglibFilePath());
												if (installStatus4 != 1) {
													InstallException installException4 = new InstallException("native install siglib failed.");
													installException4.setMessageTwo();
													throw installException4;
												}
												setProgress(progressListener, 99);
											} else {
												FileUtil.delete(info.getSiglibFilePath());
												ChecksumException checkSumException4 = new ChecksumException("checksum siglib failed.");
												checkSumException4.setMessageTwo();
												throw checkSumException4;
											}
										}
									}
									if (isSiglibInstallSuccess) {
										record.setNewSiglibVersion(info.getSiglibVersion());
										record.setInstallDuration(System.currentTimeMillis() - siglibStartTime);
									}
									if (!isSiglibInstallSuccess) {
										Logger.log("Updater", "updateLib fail");
										totalProgress = -1;
									}
								}
							}
						}
					}
				}
			}
			// This is reached when a step refused or failed without throwing; the finally block
			// still finishes progress with status -1 and saves the record.
			if (totalProgress < 0) {
				onFailure(progressListener);
				return -1;
			}
			isSuccess = true;
			record.setErrorCode("00000");
		} catch (IOException e3) {
			e3.printStackTrace();
			recordFailure(e3, record);
			handleError(progressListener, e3);
		} catch (EngineException e4) {
			e4.printStackTrace();
			applyException(e4, record);
			handleError(progressListener, e4);
		} finally {
			// On success listeners get onProgress(100) and then onFinished with the total size;
			// otherwise they get onFinished(-1). The record is saved in both cases.
			if (isSuccess) {
				finishProgress(progressListener, 1, totalProgress);
			} else {
				finishProgress(progressListener, -1, 0);
			}
			this.env.saveRecord(record);
		}
		if (!isSuccess) {
			Logger.log("Updater", "update fail");
			totalProgress = -1;
		} else {
			Object[] objArr = new Object[1];
			objArr[0] = totalProgress;
		}
		return totalProgress;
	}

	/**
	 * Checks without installing: it notifies the handler with what=0, fetches both confs with
	 * cancel checks between them, and combines them. A failure before combineConfs leaves the
	 * fresh UpdateResult created here as the result, while null confs make combineConfs return
	 * null.
	 */
	private UpdateResult runCheck(ResultHandler handler) {
		if (!(handler == null || handler == null)) {
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}
		UpdateResult updateResult = new UpdateResult();
		UpdateRecord record = new UpdateRecord();
		record.setStartTime(System.currentTimeMillis());
		record.setNetworkType(this.env.getNetworkType());
		HttpClient httpClient = createHttpClient();
		try {
			checkCancelled();
			record.setClientId(this.env.getConfig().getClientInfo().getId());
			checkCancelled();
			ConfMap engineConf = fetchEngineConf(httpClient, record);
			checkCancelled();
			updateResult = combineConfs(engineConf, fetchSiglibConf(httpClient, record));
			record.setErrorCode("00000");
		} catch (MalformedURLException e) {
			e.printStackTrace();
			recordFailure(e, record);
		} catch (IOException e2) {
			e2.printStackTrace();
			recordFailure(e2, record);
		} catch (EngineException e3) {
			e3.printStackTrace();
			applyException(e3, record);
		} finally {
			// The result is posted and the record saved even when a fetch threw.
			postResult(handler, updateResult);
			this.env.saveRecord(record);
		}
		return updateResult;
	}

	/**
	 * Mirrors fetchEngineConf for the signature library: it adds step bit 2, uses the siglib
	 * version and conf URL, and throws a VersionException tagged two when the URL is empty.
	 */
	private ConfMap fetchSiglibConf(HttpClient client, UpdateRecord record) throws IOException, EngineException {
		long nowMills = System.currentTimeMillis();
		record.setSteps(record.getSteps() + 2);
		String siglibVersion = this.env.getSigLibVersion();
		record.setSiglibVersion(siglibVersion);
		String siglibConfUrl = this.env.getSiglibConfUrl(siglibVersion);
		Object[] objArr = new Object[1];
		objArr[0] = siglibConfUrl;
		record.setUrl(siglibConfUrl);
		if (TextUtils.isEmpty(siglibConfUrl)) {
			String msg;
			if (TextUtils.isEmpty(siglibVersion)) {
				msg = "get siglib version failed.";
			} else {
				msg = "get siglib conf url failed.";
			}
			VersionException e = new VersionException(msg);
			e.setMessageTwo();
			throw e;
		}
		ConfMap siglibConf = fetchConf(client, siglibConfUrl, 1);
		record.setSiglibConfDuration(System.currentTimeMillis() - nowMills);
		return siglibConf;
	}

	/**
	 * Stores the value before notifying, so saveStream and onFailure read the latest progress.
	 */
	private void setProgress(ProgressListener progressListener, int progress) {
		this.progress = progress;
		if (progressListener != null) {
			progressListener.onProgress(progress);
		}
	}

	/**
	 * Sets the stored progress to 100 for any status; status 1 sends onProgress(100) and then
	 * onFinished(percent), and any other status sends onFinished(status).
	 */
	private void finishProgress(ProgressListener progressListener, int status, int percent) {
		this.progress = 100;
		if (progressListener != null) {
			if (status == 1) {
				progressListener.onProgress(100);
				progressListener.onFinished(percent);
				return;
			}
			progressListener.onFinished(status);
		}
	}

	private void onFailure(ProgressListener progressListener) {
		if (progressListener != null) {
			int currentProgress = this.progress;
		}
	}

	/**
	 * Each call makes a new client with 10-second connect and read timeouts, a 6-second DNS
	 * timeout, 8192-byte chunked streaming and redirects followed.
	 */
	private static HttpClient createHttpClient() {
		HttpOptions options = new HttpOptions();
		options.putInt("CHUNKED_STREAMING_MODE", 8192);
		options.putInt("CONNECT_TIMEOUT", 10000);
		options.putInt("READ_TIMEOUT", 10000);
		options.putBoolean("INSTANCE_FOLLOW_REDIRECTS", true);
		options.putLong("DNS_TIMEOUT", 6000L);
		return new DefaultHttpClient(options);
	}

	// Returns true once per cancel request and clears the request.
	private boolean consumeCancel() {
		boolean result = false;
		synchronized (this.cancelLock) {
			if (this.cancelRequested) {
				this.cancelRequested = false;
				result = true;
			}
		}
		return result;
	}

	/**
	 * Turns a pending cancel request into NotInitializedException so the current run leaves
	 * through its exception path; the request is consumed, so only the first check after a cancel
	 * throws.
	 */
	private void checkCancelled() throws NotInitializedException {
		if (consumeCancel()) {
			throw new NotInitializedException();
		}
	}

	/**
	 * Created on first use, with the configured download directory as cache and its own HTTP
	 * client.
	 */
	private Downloader getDownloader() {
		if (this.downloader == null) {
			DownloadManagerBuilder builder = new DownloadManagerBuilder();
			builder.setCacheDir(new File(this.env.getConfig().getDownloadDir())).setHttpClient(createHttpClient()).init();
			this.downloader = builder.build();
		}
		return this.downloader;
	}

	/**
	 * Runs one update on the calling thread and returns doUpdate's result, or returns -1 at once
	 * if another update is running. Both cancel signals are reset under the lock before starting,
	 * so a leftover cancel does not stop this run.
	 */
	public final int update(ProgressListener progressListener) {
		synchronized (this.updateLock) {
			if (this.updating) {
				return -1;
			}
			this.updating = true;
			this.cancelFlag.set(false);
			this.cancelRequested = false;
		}
		int result = doUpdate(progressListener);
		synchronized (this.updateLock) {
			this.updating = false;
		}
		return result;
	}

	/**
	 * Runs one check on the calling thread; an overlapping check returns null at once. Only
	 * cancelRequested is reset here; the downloader cancel flag is left as it is.
	 */
	public final UpdateResult checkForUpdate(ResultHandler handler) {
		synchronized (this.runLock) {
			if (this.running) {
				return null;
			}
			this.running = true;
			this.cancelRequested = false;
		}
		UpdateResult result = runCheck(handler);
		synchronized (this.runLock) {
			this.running = false;
		}
		return result;
	}

	public final boolean isRunning() {
		return this.running;
	}

	public final boolean isUpdating() {
		return this.updating;
	}

	/**
	 * Returns 0 and sets both cancel signals when a check or update is running, and -1 otherwise.
	 * The run stops at its next cancel check, and the Downloader also receives the flag.
	 */
	public final int cancel() {
		if (this.running || this.updating) {
			synchronized (this.cancelLock) {
				this.cancelRequested = true;
				this.cancelFlag.set(true);
			}
			return 0;
		}
		return -1;
	}
}
