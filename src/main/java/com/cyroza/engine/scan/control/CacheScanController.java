/*
 * Batches scan targets for cloud lookup. Each file passed to scanFile gets a fast hash and an MD5,
 * is matched against a snapshot of cached results taken in onInit, and is appended to mScanList.
 * The list is handed off as a CloudBatchTask through the controller's task queue when it reaches
 * 1000 entries, when an adaptive time interval has passed, or at onBatchDone. Files whose hash or
 * MD5 cannot be computed, or that are too large for MD5, are reported straight to the sink.
 * onFinish and onStop start a CacheWorker thread before the base class finishes and the
 * controller's batch is closed.
 */
package com.cyroza.engine.scan.control;

import android.text.TextUtils;

import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.scan.core.ScanRequest;
import com.cyroza.engine.scan.core.ScanStatus;
import com.cyroza.engine.pkginfo.PackageInfoHelper;
import com.cyroza.engine.scan.core.source.ScanRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class CacheScanController extends BatchScanController {

	final ScanController controller;

	/**
	 * Batch interval read once from the options at construction. It is multiplied by tmpFactor and
	 * divided by mTmpCount to get the flush threshold.
	 */
	private final long baseInterval;

	public CacheScanController(ScanController controller, SinkFactory factory, ScanRunner finder) {
		super(factory, finder);
		this.controller = controller;
		this.baseInterval = controller.options.getBatchInterval();
	}

	/**
	 * Bypasses the cloud batch. The file is marked ready through the base class, then wrapped in a
	 * ScanRequest with the given status, given its cert MD5 per the report flags, and delivered
	 * directly to the sink.
	 */
	private void reportResult(AppTarget target, ScanStatus status) {
		super.onFileReady(target);
		ScanRequest r = new ScanRequest(target);
		r.setStatus(status);
		PackageInfoHelper.fillCertMd5(controller.context, r, controller.options.getReportFlags());
		sink.onResult(r);
	}

	private void startWorker() {
		new Thread(new CacheWorker(controller, (byte) 0)).start();
	}

	/**
	 * Time of the last flush. It is set in onStart and after each size or time flush, but not in
	 * onBatchDone.
	 */
	private long lastBatchTime;

	@Override
	protected final void onStart() {
		lastBatchTime = System.currentTimeMillis();
		super.onStart();
	}

	@Override
	public final void onBatchDone(int progress) {
		// Flushes whatever is left, whatever its size or age. A new list is assigned so the
		// submitted task keeps sole use of the old one.
		if (!mScanList.isEmpty()) {
			submitTask(new CloudBatchTask(controller, mScanList, cachedResults, sink));
			mScanList = new ArrayList();
		}
		super.onBatchDone(progress);
	}

	@Override
	protected final void onResult(ScanRequest r) {
		super.onResult(r);
	}

	/**
	 * Number of cache hits since the last size or time flush. A higher count shrinks the time
	 * threshold, so batches full of cached files go out sooner.
	 */
	private int mTmpCount;

	/**
	 * Grows by one after each size or time flush while baseInterval * (tmpFactor + 1) stays below
	 * 10,000 ms, and is never reset.
	 */
	private int tmpFactor = 1;

	private List mScanList = new ArrayList();

	/**
	 * Hash-to-ScanRequest snapshot loaded in onInit. It is null when the controller has no cache.
	 */
	private HashMap cachedResults;

	@Override
	public final boolean scanFile(AppTarget target) {
		ScanController.prepareTarget(target);
		final String hash = target.getHash();
		if (TextUtils.isEmpty(hash)) {
			new StringBuilder("calc fast hash failed:").append(target.getPath());
			reportResult(target, ScanStatus.HASH_EXCEPTION);
			return true;
		}

		if (controller.cancelled.get()) {
			return false;
		}

		ScanRequest cache = null;
		if (cachedResults != null) {
			cache = (ScanRequest) cachedResults.get(hash);
		}

		// On a cache hit, a missing package name or app name is copied from the cached record, and
		// its stored md5 is reused when present.
		if (cache != null) {
			if (TextUtils.isEmpty(target.getPackageName())) {
				target.setPackageName(cache.getPackageName());
			}
			if (TextUtils.isEmpty(target.getExtra("appName"))) {
				target.putExtra("appName", cache.getExtra("appName"));
			}
			PackageInfoHelper.fillAppName(controller.context, target, controller.getConfig());
			String md5 = cache.getExtra("md5");
			if (TextUtils.isEmpty(md5)) {
				// MD5 is computed only for files strictly smaller than getMaxMd5Size. Equal or
				// larger files are reported as DISABLE and never reach the batch.
				if (new File(target.getPath()).length() < controller.options.getMaxMd5Size()) {
					md5 = controller.hasher.computeMd5(target.getPath());
					if (TextUtils.isEmpty(md5)) {
						reportResult(target, ScanStatus.HASH_EXCEPTION);
					} else {
						target.setMd5(md5);
						mScanList.add(target);
					}
				} else {
					reportResult(target, ScanStatus.DISABLE);
				}
			} else {
				target.setMd5(md5);
				mScanList.add(target);
			}
			// Only cache hits are counted, including those that end up reported as an error.
			mTmpCount++;
		} else {
			PackageInfoHelper.fillAppName(controller.context, target, controller.getConfig());
			String md5 = target.getExtra("md5");
			if (TextUtils.isEmpty(md5)) {
				if (new File(target.getPath()).length() < controller.options.getMaxMd5Size()) {
					md5 = controller.hasher.computeMd5(target.getPath());
					if (TextUtils.isEmpty(md5)) {
						reportResult(target, ScanStatus.HASH_EXCEPTION);
					} else {
						target.setMd5(md5);
						mScanList.add(target);
					}
				} else {
					reportResult(target, ScanStatus.DISABLE);
				}
			} else {
				target.setMd5(md5);
				mScanList.add(target);
			}
		}

		if (controller.cancelled.get()) {
			return false;
		}
		long currentTime = System.currentTimeMillis();
		// Worked example: with baseInterval 2000, tmpFactor 1 and mTmpCount 4, the threshold is
		// 500 ms. With mTmpCount 0 the divisor becomes 1 and the threshold is 2000 ms.
		long timeInterval = currentTime - lastBatchTime;
		// Flush the batch when it is full or the growing interval has passed
		if (mScanList.size() >= 1000 || timeInterval >= baseInterval * tmpFactor / (mTmpCount == 0 ? 1 : mTmpCount)) {
			new StringBuilder("mScanList.size()=").append(mScanList.size()).append(" Time").append(baseInterval * tmpFactor / (mTmpCount == 0 ? 1 : mTmpCount));
			// With baseInterval 2000 the factor climbs 1→2→3→4 and stops there, because 2000 * 5
			// is not below 10,000. The base threshold therefore tops out at 8000 ms.
			if (baseInterval * (tmpFactor + 1) < 10 * 1000) {
				tmpFactor++;
			}
			// The task takes the current list, and a fresh list replaces it so later scanFile
			// calls never touch a submitted batch.
			submitTask(new CloudBatchTask(controller, mScanList, cachedResults, sink));
			mScanList = new ArrayList();
			lastBatchTime = System.currentTimeMillis();
			mTmpCount = 0;
		}
		return true;
	}

	@Override
	public final boolean submitTask(Runnable runnable) {
		return ScanController.postTask(controller, runnable);
	}

	@Override
	protected final void onInit() {
		// Loads the whole cache once per run, so later lookups in scanFile and CloudBatchTask are
		// map reads.
		if (controller.cache != null) {
			cachedResults = controller.cache.getAll();
		} else {
			cachedResults = null;
		}
		super.onInit();
	}

	@Override
	protected final void onFileReady(AppTarget target) {
		super.onFileReady(target);
	}

	@Override
	protected final void onFinish() {
		// The worker thread is started before the base class finishes and before the controller's
		// batch is closed.
		startWorker();
		super.onFinish();
		ScanController.finishBatch(controller);
	}

	@Override
	protected final void onStop() {
		startWorker();
		super.onStop();
		ScanController.finishBatch(controller);
	}
}
