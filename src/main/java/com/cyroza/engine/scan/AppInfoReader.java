/*
 * Builds an AvAppInfo for an APK file on disk by parsing the archive through PackageManager,
 * filling in package name, version, signature MD5 and icon. The path is always set. Any exception
 * during parsing is printed and leaves the remaining fields unset instead of propagating.
 */
package com.cyroza.engine.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.cyroza.engine.content.AvAppInfo;
import com.cyroza.engine.util.PackageUtils;
import com.cyroza.engine.util.digest.DigestUtil;

/**
 * 应用信息读取
 */
public final class AppInfoReader {

	/**
	 * 读取apk信息
	 *
	 * @param context Context对象
	 * @param path 要读取的apk路径
	 * @return 返回AppInfo
	 */
	public static AvAppInfo loadAppInfo(Context context, String path) {
		AvAppInfo appInfo = new AvAppInfo();
		appInfo.setPath(path);
		try {
			PackageManager pm = context.getPackageManager();
			// Signatures are requested only when PlatformFlags reports 64-bit; with flag 0 the
			// parsed info carries no signatures, so no MD5 is recorded.
			int flag = PlatformFlags.is64Bit() ? PackageManager.GET_SIGNATURES : 0;
			PackageInfo pi = PackageUtils.getPackageArchiveInfo(pm, path, flag);
			if (pi != null) {
				Signature[] s = pi.signatures;
				if (s != null && s.length > 0) {
					// Only the first signature is hashed.
					Signature sig = s[0];
					if (sig != null) {
						String sigmd5 = DigestUtil.md5(sig.toByteArray());
						appInfo.setSignatureMd5(sigmd5);
					}
				}
				String pkg = pi.packageName;
				appInfo.setPackageName(pkg);
				appInfo.setVersionName(pi.versionName);
				appInfo.setVersionCode(pi.versionCode);
				if (pi.applicationInfo != null) {
					ApplicationInfo ainfo = pi.applicationInfo;
					// Pointing the source dirs at the archive path lets the icon load from this
					// file rather than from an installed package.
					ainfo.sourceDir = path;
					ainfo.publicSourceDir = path;
					ainfo.packageName = pkg;
					appInfo.setIcon(PackageUtils.loadIcon(pm, ainfo));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appInfo;
	}
}
