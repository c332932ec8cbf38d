/*
 * Runs the steps that prepare and switch to an engine ability. First comes a connectivity check.
 * Then, for an ability other than 1 whose files are missing or whose last switch did not succeed,
 * it runs a signature update, a package download and a URL database update. It ends with a wait
 * for a stable connection and the apply itself. Progress is counted out of 100: each update stage
 * owns a fixed share and applyAfterDelay spends whatever is left. Each outcome is stored per
 * ability through the AbilityManager as "success", "failure" or "cancel", and old cache files are
 * trimmed later on one background thread shared by every instance.
 */
package com.cyroza.engine.update;

import android.text.TextUtils;

import com.cyroza.engine.core.ConfigSource;
import com.cyroza.engine.report.Reporter;
import com.cyroza.engine.config.EngineConfig;
import com.cyroza.engine.util.IoUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class SdkAbilityRunner {

	/**
	 * One worker thread with an unbounded queue; it is static, so cleanup tasks from every runner
	 * execute one at a time.
	 */
	private static final ExecutorService executor = new ThreadPoolExecutor(1, 1,
            60L, TimeUnit.SECONDS,  
            new LinkedBlockingQueue<Runnable>());
	
	private final ConnectionMonitor monitor;
	private final TaskCallback callback;
	private final AbilityManager helper;

	/**
	 * Running total sent to the callback. It only grows, and only when a callback is set.
	 */
	private int progress;
	private volatile boolean cancelled;

	public SdkAbilityRunner(ConnectionMonitor monitor, TaskCallback callback,
			AbilityManager helper) {
		if (helper == null) {
			throw new IllegalArgumentException(
					"sdkAbilityHelper cannot be null");
		} else {
			this.monitor = monitor;
			this.callback = callback;
			this.helper = helper;
		}
	}

	private void addProgress(int progress) {
		if (progress > 0 && callback != null) {
			this.progress += progress;
			callback.notifyProgress(this.progress);
		}
	}

	/**
	 * Spends the remaining progress budget: total - 2 one-point ticks spread over about one
	 * second, then one point before applying and one after. With all three stages run, total is
	 * 25, so 23 ticks of 1000 / 23 = 43 ms each bring the count to 98 and the last two make 100.
	 * Interrupts do not shorten either wait.
	 */
	private boolean applyAfterDelay(AbilityEnvironment ability, int total) {
		int times = total - 2;
		long sleep = 1000 / times;
		while(times != 0) {
			try {
				Thread.sleep(sleep);
				if (times > 0) {
					addProgress(1);
					--times;
				}
			} catch (InterruptedException e) {
			}
		}
		// wait until the monitor reports stable four times in a row
		for (int stable = 0; stable < 4 && !cancelled;) {
			if (monitor.isStable()) {
				stable += 1;
			} else {
				stable = 0;
			}
			if (stable >= 4) {
				break;
			}

			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
			}
		}

		// A cancel seen during the wait rolls the ability back and returns false without applying.
		if (cancelled) {
			rollback(ability);
			return false;
		} else {
			addProgress(1);
			monitor.applyPackage(ability);
			helper.setAbilityId(ability.getAbilityId());
			addProgress(1);
			// A cancel that arrives while applying still returns true, and the callback receives a
			// finished message with the flag false.
			if (cancelled) {
				if (callback != null) {
					callback.notifyFinished(false);
				}
			}
			return true;
		}
	}

	/**
	 * Only sets the flag. A stage that is already running completes, and execute reacts at its
	 * next check.
	 */
	public void cancel() {
		this.cancelled = true;
	}

	/**
	 * Returns 1 after updating and applying, and 0 when no update was needed and the apply went
	 * ahead. It returns -3, -4 or -5 when the signature, package or URL database stage fails, -6
	 * when the connection is not stable at the start, and -7 when cancelled. The success codes 1
	 * and 0 reach the callback through notifyError.
	 */
	public int execute(int abilityId, ConfigSource configSource) {

		/* Start */
		if (callback != null) {
			callback.notifyStart();
		}

		/* Check network connection is stable. */
		if (!monitor.isStable()) {
			if (callback != null) {
				callback.notifyError(-6);
			}
			return -6;
		}

		/* Cancelled */
		if (cancelled) {
			rollback(null);
			return -7;
		}

		AbilityEnvironment ability = new AbilityEnvironment(configSource,
				abilityId);
		// notify means the update stages must run. Ability 1 never runs them. Any other ability
		// skips them only when both libraries and avl/conf/avllib.conf exist and the stored switch
		// result is empty or "success".
		boolean notify = true;
		if (ability.getAbilityId() == 1) {
			notify = false;

		} else {
			boolean exists = true;
			File baseDir = ability.getBaseDir();
			File engineLib = new File(baseDir, ability.getEngineLibName());
			File moduleLib = new File(baseDir, ability.getModuleLibName());
			if (!engineLib.exists() || !moduleLib.exists()) {
				exists = false;
			}
			if (exists) {
				File libConf = new File(new File(baseDir, "avl/conf"),
						"avllib.conf");
				if (libConf.exists()) {
					String engineStatus = helper.getSwitchResult(ability
							.getAbilityId());
					if (TextUtils.isEmpty(engineStatus)
							|| engineStatus.equals("success")) {
						notify = false;
					}
				}
			}
		}

		// Budget out of 100: signatures take 40, packages 10 and the URL database 25. Each share
		// is subtracted only when its endpoint is set, and the remainder goes to applyAfterDelay.
		int total = 100;
		if (notify) {
			if (ability.getEngineManager().getUpdateEndpoint() != null) {
				EngineConfig engConf = EngineConfig.getInstance();
				SignatureUpdater updater = new SignatureUpdater(engConf, ability);
				updater.setProgressListener(new ProgressListener() {
					private int lastProgress;

					@Override
					public void onProgress(int step, int max) {
						// Scales the updater's step into the 40-point share and adds only the
						// change since the last report, e.g. step 3 of 10 gives 12, which adds 4
						// after a previous 8. Integer division can make added zero, and
						// addProgress ignores that.
						int progress = 40 * step / max;
						int added = progress - lastProgress;
						lastProgress = progress;
						addProgress(added);
					}
				});
				total = 60;
				if (updater.runUpdate() < 0) {
					if (callback != null) {
						callback.notifyError(-3);
					}
					helper.saveSwitchResult(ability.getAbilityId(), "failure");
					return -3;
				}
			}

			/* Cancelled */
			if (cancelled) {
				rollback(ability);
				return -7;
			}
			boolean success = true;
			if (ability.getEngineManager().getPkgFilterEndpoint() != null) {
				PkgDownloader updater = new PkgDownloader(ability,
						new ProgressListener() {
							private final int maxProgress = 10;
							private int lastProgress;

							@Override
							public void onProgress(int step, int max) {
								// PkgDownloader reports out of 10, so each of its steps is worth
								// one point here.
								int progress = maxProgress * step / max;
								int added = progress - lastProgress;
								lastProgress = progress;
								addProgress(added);
							}
						});
				success = updater.update() >= 0;
				total -= 10;
				if (!success) {
					if (callback != null) {
						callback.notifyError(-4);
					}
					helper.saveSwitchResult(ability.getAbilityId(), "failure");
					return -4;
				}

			}

			/* Cancelled */
			if (cancelled) {
				rollback(ability);
				return -7;
			}
			success = true;
			if (ability.getEngineManager().getUrlDetectEndpoint() != null) {
				EngineConfig config = EngineConfig.getInstance();
				UrlDatabaseUpdater updater = new UrlDatabaseUpdater(config,
						ability);
				updater.setProgressListener(new ProgressListener() {
					private int lastProgress;

					@Override
					public void onProgress(int step, int max) {
						/** database update percent is 25 **/
						int progress = 25 * step / max;
						int added = progress - lastProgress;
						lastProgress = progress;
						addProgress(added);
					}
				});
				total -= 25;
				success = updater.startUpdate() >= 0;
				if (!success) {
					if (callback != null) {
						callback.notifyError(-5);
					}
					helper.saveSwitchResult(ability.getAbilityId(), "failure");
					return -5;
				}
			}

			/* Cancelled */
			if (cancelled) {
				rollback(ability);
				return -7;
			}
			
			/* Finish */
			if (applyAfterDelay(ability, total)) {
				if (callback != null) {
					callback.notifyError(1);
				}
				helper.saveSwitchResult(ability.getAbilityId(), "success");
				Reporter engHandle = ability.getEngineHandle();
				engHandle.release();
				// Cache trimming is queued on the background thread and does not delay the return.
				scheduleCleanup(ability.getCacheDir());
				return 1;
			}
		} else if (this.applyAfterDelay(ability, total)) {
			
			/* Finish */
			if (callback != null) {
				callback.notifyError(0);
			}
			this.helper.saveSwitchResult(abilityId, "success");
			
			Reporter engineHandle = ability.getEngineHandle();
			engineHandle.release();
			scheduleCleanup(ability.getCacheDir());
			return 0;
		}

		// Reached only when applyAfterDelay returns false, after a cancel has already rolled back.
		return -7;
	}

	/**
	 * Records "cancel", then deletes the base directory's contents except the temp and cache
	 * folders, a file named "avlname" and the moved license. Afterwards it restores the license
	 * into avl/conf. Ability 1 and a null ability skip the file work, and the callback is told the
	 * run finished cancelled in every case.
	 */
	private void rollback(AbilityEnvironment ability) {
		if (ability != null && ability.getAbilityId() != 1) {
			this.helper.saveSwitchResult(ability.getAbilityId(), "cancel");
			File baseDir = ability.getBaseDir();
			if (baseDir.exists()) {
				// the license is moved out of the way so it survives the cleanup
				File currentLicense = new File(baseDir, "avl/conf/liscense.conf");
				File tempLicense = new File(baseDir, "liscense.conf");
				if (currentLicense.exists()) {
					currentLicense.renameTo(tempLicense);
				}

				File[] files = baseDir.listFiles();
				if (files != null) {
					File tempDir = ability.getTempDir();
					File cacheDir = ability.getCacheDir();

					for (File file : files) {
						if (!file.equals(tempDir) && !file.equals(cacheDir)) {
							String fileName = file.getName();
							if (!TextUtils.equals(fileName, "avlname")
									&& !TextUtils.equals(fileName, "liscense.conf")) {
								IoUtil.delete(file);
							}
						}
					}
					
					// The loop above may have removed avl/conf, so the folder is recreated before
					// the license moves back.
					File conf = new File(baseDir, "avl/conf");
					conf.mkdirs();
					tempLicense.renameTo(currentLicense);
				}
			}
		}

		if (callback != null) {
			callback.notifyFinished(true);
		}
	}

	/**
	 * Runs on the shared executor and acts only when dir holds at least 20 entries; a smaller or
	 * unreadable directory is left alone.
	 */
	private void scheduleCleanup(final File dir) {
		executor.submit(new Runnable() { public void run() {
				File[] files = dir.listFiles();
				if (files != null && files.length >= 20) {

					// oldest files first; the oldest tenth is removed unless still locked
					Arrays.sort(files, new Comparator<Object> () {
						public int compare(Object file1, Object file2) {
							File f1 = (File) file1;
							File f2 = (File) file2;
							long m1 = f1.lastModified() - f2.lastModified();
							// Returns the sign of the time difference instead of casting it, since
							// a long difference narrowed to int could overflow and flip the order.
							return m1 > 0 ? 1 : (m1 == 0 ? 0 : -1);
						}
					});
					
					// Rounds down, so 25 files remove 2 and 19 would never reach this point.
					int count = files.length / 10;
					for (int i = 0; i < count; i++) {
						File file = files[i];

						try {
							// Opening in "rw" mode needs write access. An IOException skips only
							// that file, and a locked file is not replaced by a newer one.
							RandomAccessFile raf = new RandomAccessFile(file, "rw");
							FileChannel c = raf.getChannel();
							FileLock l = c.tryLock();
							if (l == null) {
								c.close();
								raf.close();
							} else {
								l.release();
								c.close();
								raf.close();
								file.delete();
							}
						} catch (IOException e) {
							e.getMessage();
						}
					}
				}
			}
		});

	}
}
