/*
 * Completes scan targets and requests with PackageManager data: a missing package name or path,
 * the app label stored as field "appName", and the MD5 of the first signing certificate stored as
 * "certMd5". Each method looks up the installed package by name when the object is marked
 * installed, and otherwise parses the archive at its path. Flag 1 enables the app name and flag 8
 * the certificate hash. Fields that are already filled are left alone.
 */
package com.cyroza.engine.pkginfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.scan.core.ScanRequest;
import com.cyroza.engine.scan.core.config.ScanFlags;
import com.cyroza.engine.util.PackageUtils;
import com.cyroza.engine.util.digest.DigestUtil;

/**
 * 包信息的辅助类。
 * 功能：
 * <ul>
 * <li>根据包名或路径补齐另一个的空缺字段。</li>
 * <li>当请求中包含应用名称参数时，自动将应用名称设置到请求中。</li>
 * <li>当请求中包含证书MD5参数时，自动将证书MD5和应用名称（如果有）设置到请求中。</li>
 * </ul>
 */
public final class PackageInfoHelper {
	
	/**
	 * Fills whichever of path or package name is empty. It does nothing when both are set, when
	 * both are empty, or when the lookup returns null.
	 */
	public static void fillMissingNames(Context ctx, AppTarget target) {
		final String path = target.getPath();
		final String pkg = target.getPackageName();
		if (TextUtils.isEmpty(path) && TextUtils.isEmpty(pkg)) {
			//全为空，则没法补齐
			return;
		} else if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(pkg)) {
			//均不为空，无需补齐
			return;
		}
		PackageManager pm = ctx.getPackageManager();
		// Installed targets are looked up by package name and all others by parsing the archive at
		// the path, with no extra flags.
		PackageInfo pi = target.isInstalled() 
				? PackageUtils.getInstalledPackageInfo(pm, pkg, 0)
				: PackageUtils.getArchivePackageInfo(pm, path, 0);
		if (pi != null) {
			ApplicationInfo ai = pi.applicationInfo;
			if (TextUtils.isEmpty(pkg)) {
				target.setPackageName(pi.packageName);
			}
			if (TextUtils.isEmpty(path)) {
				target.setPath(ai.sourceDir);
			}
		}
	}
	/**
	 * 如果 {@code target} 需要应用名称字段，而没有填充，则填充之
	 * @param ctx 上下文
	 * @param target 扫描对象
	 * @param flags 扫描参数
	 */
	public static void fillAppName(Context ctx, AppTarget target, ScanFlags flags) {
		// Works only when flag 1 is set and appName is empty; the same lookup also fills an empty
		// package name along the way.
		String appName = target.getField("appName");
		if (flags.isEnabled(1) && TextUtils.isEmpty(appName)) {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = target.isInstalled() 
					? PackageUtils.getInstalledPackageInfo(pm, target.getPackageName(), 0)
					: PackageUtils.getArchivePackageInfo(pm, target.getPath(), 0);
			if (pi != null) {
				ApplicationInfo ai = pi.applicationInfo;
				if (TextUtils.isEmpty(target.getPackageName())) {
					target.setPackageName(pi.packageName);
				}
				if (flags.isEnabled(1) && TextUtils.isEmpty(appName)) {
					// ai is the same object as pi.applicationInfo. When a path is known, pointing both
					// source dirs at it lets the label be loaded from that file's resources.
					if (!TextUtils.isEmpty(target.getPath())) {
						pi.applicationInfo.sourceDir = target.getPath();
						pi.applicationInfo.publicSourceDir = target.getPath();
					}
					appName = PackageUtils.loadAppLabel(pm, ai);
					target.putField("appName", appName);
				}
			}
		} 
	}
	/**
	 * 如果 {@code request} 包含证书MD5字段，而没有填充，则填充之（应用名称也一并处理）。
	 * @param ctx 上下文
	 * @param request 扫描请求
	 * @param flags 扫描参数
	 */
	public static void fillCertMd5(Context ctx, ScanRequest request, ScanFlags flags) {
		String certMd5 = request.getField("certMd5");
		String appName = request.getField("appName");
		// Chooses the lookup flags. GET_SIGNATURES is used when flag 8 is on and certMd5 is empty;
		// otherwise 0 is used when only the app name is needed; otherwise -1 means no lookup. When
		// both fields are missing, GET_SIGNATURES is used and the label is still filled from the
		// same PackageInfo.
		int pkgFlags = -1;
		if (flags.isEnabled(8) && TextUtils.isEmpty(certMd5)) {
			pkgFlags = PackageManager.GET_SIGNATURES;
		}
		// The pkgFlags < 0 test stops GET_SIGNATURES from being replaced by 0 when both fields are
		// wanted.
		if (flags.isEnabled(1) && TextUtils.isEmpty(appName) && pkgFlags < 0) {
			pkgFlags = 0;
		}
		if (pkgFlags >= 0) {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = request.isInstalled() 
							? PackageUtils.getInstalledPackageInfo(pm, request.getPackageName(), pkgFlags)
							: PackageUtils.getArchivePackageInfo(pm, request.getPath(), pkgFlags);
			if (pi != null) {
				ApplicationInfo ai = pi.applicationInfo;
				if (TextUtils.isEmpty(request.getPackageName())) {
					request.setPackageName(pi.packageName);
				}
				if (flags.isEnabled(1) && TextUtils.isEmpty(appName)) {
					if (!TextUtils.isEmpty(request.getPath())) {
						pi.applicationInfo.sourceDir = request.getPath();
						pi.applicationInfo.publicSourceDir = request.getPath();
					}
					appName = PackageUtils.loadAppLabel(pm, ai);
					request.putField("appName", appName);
				}
				// Only the first signature is hashed. PackageManager returns signatures only when
				// GET_SIGNATURES was requested, so a label-only lookup, or a package with no
				// signatures, leaves certMd5 unset.
				if (pi.signatures != null && pi.signatures.length > 0) {
					Signature sig = pi.signatures[0];
					if (sig != null) {
						String hash = DigestUtil.md5Hex(sig.toByteArray());
						request.putField("certMd5", hash);
					}
				}
			}
		}
	}
	
}
