/*
 * Measures download speed by fetching each configured URL in turn through SpeedConnection into a
 * file in the public Downloads directory. Byte counts become bytes-per-second samples that add up
 * in totalSpeed and sampleCount, and onProgress fires after each sample. A runnable posted
 * intervalMillis later (5000 by default) stops the test through reset and hands the totals to
 * onComplete. The Handler binds to the Looper of the thread that builds the timer, so that thread
 * needs one.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.List;

public class SpeedTimer {
	private static final String speedFileName = "wifi_speed_monitor_file";
	private Handler handler = new Handler();
	private SpeedConnection connection;
	private SpeedListener listener;
	private long intervalMillis = 5000;
	/**
	 * Sum of all samples in bytes per second; an average is totalSpeed / sampleCount.
	 */
	private long totalSpeed;
	private int sampleCount;

	public SpeedTimer() {
	}

	public SpeedTimer(long intervalMillis) {
		this.intervalMillis = intervalMillis;
	}

	public void startTest() {
		// Cancels any previous run, including its pending completion, before the counters restart.
		reset();
		totalSpeed = 0;
		sampleCount = 0;

		List<String> urls = RemoteConfig.getList("Application", "Modules", "WiFiSpeedTest");
		// With no URLs nothing is posted, so neither listener callback ever fires.
		if (urls.isEmpty()) {
			return;
		}

		Logger.log("WiFiTester", "handler postdelayed");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				reset();

				if (listener != null) {
					listener.onComplete(totalSpeed, sampleCount);
				}

			}
		}, intervalMillis);

		startConnection(urls, 0);
	}

	private void startConnection(final List<String> urls, final int index) {
		connection = new SpeedConnection(urls.get(index));
		connection.setOutputFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + speedFileName));
		connection.setDataListener(new SpeedConnection.SpeedDataListener() {
			// A fresh listener is made for each connection, so the first data callback of each URL
			// only sets the baseline.
			private long lastTime, lastBytes;
			private static final long MIN_INTERVAL_MILLIS = 100L;

			@Override
			public void onData(SpeedConnection connection, byte[] data, long downloaded, long total) {
				long currentTime = System.currentTimeMillis();

				if (lastTime <= 0) {
					lastTime = currentTime;
					lastBytes = downloaded;
				} else {
					if (lastBytes < downloaded && (currentTime - lastTime) > MIN_INTERVAL_MILLIS) {
						// Integer division comes before the multiply: 150,000 bytes over 120 ms
						// gives 1250 * 1000 = 1,250,000, and anything under one byte per
						// millisecond gives 0.
						long currentSpeed = (downloaded - lastBytes) / (currentTime - lastTime) * 1000;
						lastTime = currentTime;
						lastBytes = downloaded;

						totalSpeed += currentSpeed;
						sampleCount++;

						if (listener != null) {
							listener.onProgress(totalSpeed, sampleCount);
						}
					}
				}
			}
		});
		connection.setConnectionCallback(new SpeedConnection.SpeedConnectionCallback() {
			@Override
			public void onFinished(SpeedConnection connection) {
				// Success and failure both move on to the next URL, and after the last one nothing
				// runs until the timeout fires.
				if (index < urls.size() - 1) {
					startConnection(urls, index + 1);
					Logger.log("WiFiTester", "onConnectionFinished");
				}
			}

			@Override
			public void onFailed(SpeedConnection connection, ConnectionError error) {
				if (index < urls.size() - 1) {
					startConnection(urls, index + 1);
					Logger.log("WiFiTester", "onConnectionFailed");
				}
			}
		});

		connection.start();
	}

	public void setListener(SpeedListener listener) {
		this.listener = listener;
	}

	public void reset() {
		if (connection != null) {
			connection.cancel();
		}

		// delete the downloaded test file off the calling thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + speedFileName);
				if (file.exists()) {
					file.delete();
				}
			}
		}).start();

		// Removing callbacks cancels the pending completion, so calling reset from outside stops
		// onComplete from firing.
		handler.removeCallbacksAndMessages(null);
	}

	public interface SpeedListener {
		void onProgress(long totalSpeed, int sampleCount);
		void onComplete(long totalSpeed, int sampleCount);
	}
}
