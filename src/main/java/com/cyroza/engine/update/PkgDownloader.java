/*
 * Checks a remote version config and, when it reports a newer version, downloads a package
 * archive, verifies its checksum and unpacks its .pkg files into the package directory. update
 * drives the whole sequence: readConfig parses the config fetched over HTTP, saveStream writes the
 * archive under a "download" subfolder, and extractPkgs replaces the old .pkg files. Finally
 * pkgs.conf is rewritten from the config. Each stage calls advanceProgress, which reports a step
 * count out of ten to the optional listener. The progress counter belongs to the instance and is
 * never reset, so one instance serves one update run.
 */
package com.cyroza.engine.update;

import android.text.TextUtils;

import com.cyroza.engine.antivirus.update.ConfMap;
import com.cyroza.engine.antivirus.update.exception.ConfParseException;
import com.cyroza.engine.net.client.HttpClient;
import com.cyroza.engine.net.client.DefaultHttpClient;
import com.cyroza.engine.net.request.HttpRequest;
import com.cyroza.engine.net.request.UrlRequest;
import com.cyroza.engine.net.options.HttpOptions;
import com.cyroza.engine.net.options.HttpOptionsUtil;
import com.cyroza.engine.net.response.HttpBody;
import com.cyroza.engine.net.response.HttpResponse;
import com.cyroza.engine.util.FileUtil;
import com.cyroza.engine.util.IoUtil;
import com.cyroza.engine.util.TextUtil;
import com.cyroza.engine.util.digest.DigestUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

final class PkgDownloader {

	private final String cacheDir;
	private final String versionUrl;
	private final ProgressListener progressListener;

	/**
	 * Steps completed so far, kept between 0 and 10 by advanceProgress.
	 */
	private int progress;

	/**
	 * Builds the config URL from the engine manager's base URL followed by "total.conf"; when the
	 * base URL is empty, versionUrl stays null. Downloads and extracted packages go under the
	 * ability's package directory.
	 */
	public PkgDownloader(AbilityEnvironment ability,
			ProgressListener listener) {
		File pkgDir = ability.getPkgDir();
		String updateUrl = ability.getEngineManager().getPkgFilterSiglibDir();
		String versionUrl = null;
		if (!TextUtils.isEmpty(updateUrl)) {
			StringBuilder urlBuffer = new StringBuilder(updateUrl);
			String extra = null;
			if (!TextUtils.isEmpty(extra)) {
				urlBuffer.append(extra);
				urlBuffer.append(".conf");
			} else {
				urlBuffer.append("total.conf");
			}
			versionUrl = urlBuffer.toString();
		}
		this.cacheDir = pkgDir.getAbsolutePath();
		this.versionUrl = versionUrl;
		this.progressListener = listener;
		this.progress = 0;
	}

	/**
	 * Each call builds a new client with library defaults plus 10-second connect and read
	 * timeouts.
	 */
	private static HttpClient createHttpClient() {
		HttpOptions options = new HttpOptions();
		HttpOptionsUtil.setDefaults(options);
		HttpOptionsUtil.setConnectTimeout(options, 10 * 1000);
		HttpOptionsUtil.setReadTimeout(options, 10 * 1000);
		HttpOptionsUtil.finish(options);
		return new DefaultHttpClient(options);
	}

	/**
	 * Parses the response body into a ConfMap, wrapping it in GZIPInputStream when the body's
	 * encoding is "gzip" and decoding the text with the charset named in the content type. The
	 * finally block closes both the stream and the body whether or not parsing succeeds, so the
	 * response cannot be read again afterwards.
	 */
	private static ConfMap readConfig(HttpResponse response) throws IOException {
		final HttpBody httpBody = response.getBody();
		InputStream content = httpBody.getStream();
		String encoding = httpBody.getEncoding().getValue();
		ConfMap configMap = new ConfMap();
		try {
			if ("gzip".equals(encoding)) {
				content = new GZIPInputStream(content);
			}
			String charset = httpBody.getContentType().getCharset();
			Reader reader = new InputStreamReader(content,
					TextUtil.charsetOf(charset));
			configMap.load(reader);
		} finally {
			if (content != null) {
				content.close();
			}
			httpBody.close();
		}
		return configMap;
	}

	/**
	 * Removes each file ending in ".pkg" directly inside outputDir, so the newly extracted set
	 * replaces the previous one instead of mixing with it.
	 */
	private void clearPkgFiles(File outputDir) {
		File[] pkgFiles = outputDir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".pkg");
			}

		});
		// listFiles returns null when the directory is missing or unreadable; in that case nothing
		// is deleted.
		if (pkgFiles != null) {
			for (File file : pkgFiles) {
				file.delete();
			}
		}
	}

	/**
	 * Clears the existing .pkg files, then copies every archive entry whose name ends in ".pkg"
	 * into cacheDir in 512-byte chunks and skips all other entries. Because folder parts are
	 * dropped, entries "a/x.pkg" and "b/x.pkg" map to the same file and the later one wins.
	 * Returns true or throws; the archive is closed either way.
	 */
	private boolean extractPkgs(String packageFile) throws IOException {
		ZipFile zipFile = new ZipFile(packageFile);
		try {
			Enumeration<?> entries = zipFile.entries();
			File outputDir = new File(cacheDir);
			this.clearPkgFiles(outputDir);

			while (entries.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) entries.nextElement();
				String filename = zipEntry.getName();

				InputStream src = null;
				if (filename.endsWith(".pkg")) {
					src = zipFile.getInputStream(zipEntry);
				}
				if (src != null) {
					FileOutputStream target = null;
					try {
						// keep only the file name, dropping any folders inside the archive
						int index = filename.lastIndexOf('/');
						if (index != -1) {
							filename = filename.substring(index + 1);
						}
						File targetFile = new File(outputDir, filename);
						target = new FileOutputStream(targetFile);

						byte[] buff = new byte[512];
						int len = -1;
						while ((len = src.read(buff)) != -1) {
							target.write(buff, 0, len);
							target.flush();
						}
					} finally {
						IoUtil.close(src);
						IoUtil.close(target);
					}
				}
			}
		} finally {
			zipFile.close();
		}
		return true;
	}

	/**
	 * Copies src into targetFile, creating any missing parent folders first. Both streams are
	 * closed afterwards even on failure, and errors propagate to the caller.
	 */
	private static boolean saveStream(InputStream src, String targetFile)
			throws IOException {

		File destFile = new File(targetFile);
		FileOutputStream target = null;
		File file = destFile.getParentFile();
		byte[] buff = new byte[512];

		if (file != null && !file.exists()) {
			file.mkdirs();
		}
		try {
			target = new FileOutputStream(destFile);
			int len = -1;
			while ((len = src.read(buff)) != -1) {
				target.write(buff, 0, len);
				target.flush();
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			IoUtil.close(target);
			IoUtil.close(src);
		}
		return true;
	}

	/**
	 * Each call moves one step toward ten and reports it. A fully successful update makes exactly
	 * ten calls, so progress ends at 10/10. The calls come after the version request, the config
	 * parse, reading the config fields, the package request, before and after saving, the
	 * checksum, extraction, folder removal and the pkgs.conf write. Any call past the tenth
	 * repeats 10.
	 */
	private void advanceProgress() {
		int next = progress + 1;
		if (next >= 10) {
			progress = 10;
		} else {
			progress = next;
		}
		if (progressListener != null) {
			progressListener.onProgress(progress, 10);
		}
	}

	/**
	 * Returns 0 when the config reports the package is up to date, the config's version number
	 * after a verified download and extraction, and -1 otherwise. IO and config parse errors are
	 * caught and end in -1 rather than being thrown.
	 */
	public long update() {
		boolean complete = false;
		ConfMap config = null;
		try {
			HttpResponse response = null;

			Object[] add = new Object[1];
			add[0] = versionUrl;
			HttpRequest request = new HttpRequest(versionUrl);
			response = createHttpClient().execute(request);
			advanceProgress();
			// Only a 200 status is parsed. For any other status the response is closed and config
			// stays null, which leads straight to the final -1.
			if (200 == response.getStatusCode()) {
				config = readConfig(response);
				advanceProgress();
			} else {
				response.close();
			}
		} catch (IOException e) {
			e.getMessage();
		}

		if(config != null) {
        	try {
				if (config.isUpToDate()) {
					return 0;
				} else {
					final String checksum = config.getChecksum();
					final long version = Long.parseLong(config.getVersion());
					final String packageUrl = config.getUrl();
					final String pkgsConf = config.getPkgsConf();
					advanceProgress();

					Object[] add = new Object[1];
					add[0]= packageUrl;
					
					UrlRequest request = new UrlRequest(packageUrl);
					HttpResponse response = createHttpClient().execute(request);
					advanceProgress();
					if (200 == response.getStatusCode()) {
						InputStream contentStream = response.getBody().getStream();
						// The archive is saved under cacheDir/download using the last path segment
						// of the package URL, e.g. ".../sig/full.zip" becomes "full.zip".
						String filename = packageUrl.substring(packageUrl
								.lastIndexOf('/') + 1);
						File destPath = new File(new File(cacheDir), "download");
						if (!destPath.exists()) {
							destPath.mkdirs();
						}
						File packageFile = new File(destPath, filename);

						String destFile = packageFile.getAbsolutePath();
						advanceProgress();
						PkgDownloader.saveStream(contentStream, destFile);
						advanceProgress();
						// the downloaded archive is only used when its checksum matches the config
						String checksumTmp = DigestUtil.fileChecksum(destFile);
						// Both checksums must be present and equal. Otherwise nothing is extracted
						// and the method returns -1.
						complete = checksumTmp != null && checksum != null
								&& checksum.equals(checksumTmp);
						advanceProgress();
						if (complete) {
							extractPkgs(destFile);
							advanceProgress();
							// The download folder, archive included, is removed only after
							// extraction has finished.
							FileUtil.deleteDirectory(destPath
									.getAbsolutePath());
							advanceProgress();
						}
					} else {
						response.close();
					}

					// pkgs.conf is replaced only when the config carries non-empty pkgs text. A
					// failed write returns -1 even though the packages are already extracted.
					if (complete) {
						if (!TextUtils.isEmpty(pkgsConf)) {
							File cPath = new File(cacheDir);
							File pkgsFile = new File(cPath, "pkgs.conf");
							pkgsFile.delete();
							try {
								FileWriter writer = new FileWriter(pkgsFile);
								writer.write(pkgsConf);
								writer.close();
							} catch (IOException e) {
								e.getMessage();
								return -1;
							}
						}
						advanceProgress();
						return version;
					} else {
						return -1;
					}
				}
			} catch (ConfParseException e) {
				e.getMessage();
			} catch (IOException e) {
				e.getMessage();
			}
        }

		return -1;
	}
}
