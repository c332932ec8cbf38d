/*
 * Runs one ad load for a placement and reports its outcome through the Listener on the thread that
 * called load. load takes ads the subclass's provider already holds, then has the provider request
 * the rest. Later batches pass through requestAds and handleLoadedAds, which can drop duplicates,
 * post the ads to the listener and count down mRemaining. A zero count, a timeout or a setup error
 * calls scheduleFinish, which may first try the factory's fallback instance on the worker thread
 * before finish reports the result and destroy cancels timers and pending posts. The mDestroyed
 * flag turns every later callback into a no-op.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告加载器。串起广告的申请，事件处理和释放等流程。
 * 监听器回调通过加载时所在线程的 {@link android.os.Looper} 派发。
 */
public abstract class PlacementAdLoader {

	public interface Listener {
		/** 加载结束时回调，error 为 null 表示正常结束。 */
		public void onLoadFinished(PlacementAdLoader loader, CodedError error);

		/** 在加载结束之前，可能每加载到一个广告就回调一次这个接口。 */
		public void onBids(PlacementAdLoader loader, List<BaseAd> bids);
	}

	protected Context mContext;

	protected AdInstance mOwnerAd;

	protected String mPlacementName;

	private Handler mHandler;

	/**
	 * Delay in milliseconds passed to postDelayed; zero or less means load sets no timeout.
	 */
	private int mTimeout = 0;

	/** 开始加载的时间戳，第一个广告返回或结束加载后重置为 -1 */
	private long mLoadBeginTime = -1;

	/**
	 * Ads still missing. For example, a request of 3 with 1 ad returned at once leaves 2, and each
	 * batch delivered by handleLoadedAds subtracts its size.
	 */
	private int mRemaining;

	/**
	 * This class never clears the flag, so a second load call on the same instance returns at
	 * once.
	 */
	protected boolean mLoading;

	protected boolean mDestroyed;

	protected Listener mListener;

	protected int mRequestCount;

	private DelayedTask mTimer = null;

	/**
	 * Ads already delivered in this load, which isDuplicate checks against. The worker thread adds
	 * to these lists while the handler thread reads them, hence copy-on-write.
	 */
	private CopyOnWriteArrayList<BaseAd> mLoadedAds;

	/**
	 * Duplicates from the factory fallback instance, handed back to that instance in finish.
	 */
	private CopyOnWriteArrayList<BaseAd> mCachedAds;

	/**
	 * Duplicates from this loader's own provider, handed back to it in finish.
	 */
	private CopyOnWriteArrayList<BaseAd> mUnusedAds;

	public PlacementAdLoader(String placementName) {
		mContext = AdsAppContext.getContext();
		mPlacementName = placementName;
	}

	protected abstract AdInstance getProvider();

	public void setTimeout(int timeout) {
		mTimeout = timeout;
	}

	/**
	 * @param request
	 *            请求的广告数量
	 * @param listener
	 *            加载结果监听器
	 */
	protected void load(final int request, Listener listener) {
		if (mLoading) {
			return;
		}
		
		final Map<String, String> eventArgs = new HashMap<String, String>();
		eventArgs.put("placement_name", mPlacementName);
		AdStatTracker.reportRepeatedEvent("ad_load", eventArgs, request);
		mLoadBeginTime = System.currentTimeMillis();

		mRequestCount = request;
		mLoading = true;
		mListener = listener;

		// 为当前线程准备 Handler
		if (mHandler == null) {
			// Handler() binds to the calling thread's Looper, so load must run on a Looper thread;
			// every listener callback and finish then runs there.
			mHandler = new Handler();
		}
		
		// 超时后结束加载
		if (mTimeout > 0) {
			// Timeout error code 4 is excluded by shouldUseFallback, so a timeout always goes
			// straight to finish.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					scheduleFinish(AdErrors.createErrorByCode(4));
				}
			}, mTimeout);
		}
		
		
		if (getProvider() == null) {
			// Posted, so the listener hears about the error only after load has returned.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (mListener != null) {
						// 广告配置错误
						scheduleFinish(AdErrors.createErrorByCode(2));
					}
				}
			});
			return;
		}
		
		if (request <= 0) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (mListener != null) {
						scheduleFinish(AdErrors.createErrorByCode(1));
					}
				}
			});
			return;
		}

		// Debug builds throw here; release builds schedule finish, which skips all listener work
		// because mListener is null.
		if (mListener == null) {
			if (AdLog.isDebugBuild()) {
				AdLog.logDebug("AcdAd-Test", "listener is null");
				throw new AssertionError("listener is null");
			}
			scheduleFinish(AdErrors.createErrorByCode(1));
			return;
		}

		List<BaseAd> ads = getProvider().fetchAds(request, true, mPlacementName);
		// These immediate ads are delivered without entering mLoadedAds, so later batches are not
		// checked against them.
		if (ads != null && ads.size() != 0) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onBids(PlacementAdLoader.this, ads);
						//返回上层，记录加载耗时
						String time = mLoadBeginTime == -1 ? "invalid_time" : AdStatTracker.formatElapsedSeconds(System.currentTimeMillis()-mLoadBeginTime);
						final Map<String, String> eventArgs1 = new HashMap<String, String>();
						eventArgs1.put("placement_name", mPlacementName);
						eventArgs1.put("elapsed_time", time);
						AdStatTracker.reportRepeatedEvent("ad_load_success", eventArgs1, ads.size());
						mLoadBeginTime = -1;
						
						// Finishes only when this first batch covers the whole request; otherwise
						// more ads must come through requestAds or the standby timer.
						if (ads.size() == request) {
							scheduleFinish(null);
						}
					}
					
				}
			});
		}

		mRemaining = request;
		if (ads != null) {
			mRemaining -= ads.size();
		}

		if (mRemaining > 0) {
			// The provider receives this loader; it is asked only while some ads are still
			// missing.
			getProvider().requestAds(mContext, this);
		}

		// 需要定时获取广告
		if (!getProvider().getConfig().getStandbyConfig().isEnabled()
				|| AdLoaderFactory.getInstance().getAdInstance() == null) {
			return;
		}
		mTimer = new DelayedTask();
		mTimer.startOn(new Runnable() {

			@Override
			public void run() {
				if (!mDestroyed && mRemaining > 0) {
					// 在工作线程获取广告
					List<BaseAd> ads = AdLoaderFactory.getInstance().getAdInstance().fetchAds(mRemaining, false, mPlacementName);
					handleLoadedAds(ads, true);
				}
			}
		}, getProvider().getWorkerHandler(), getProvider().getConfig()
				.getStandbyConfig().getCount() * 1000);

	}

	/**
	 * Removes duplicates from the given list in place, so the list must support Iterator.remove.
	 * Returns the updated mRemaining.
	 */
	private int handleLoadedAds(List<BaseAd> ads, boolean fetchedByFactory) {
		// 返回前过滤掉确认重复的
		if (ads != null && ads.size() != 0) {
			if (isCachingEnabled()) {
				if (mLoadedAds == null) {
					mLoadedAds = new CopyOnWriteArrayList<BaseAd>();
				}

				if (mUnusedAds == null) {
					mUnusedAds = new CopyOnWriteArrayList<BaseAd>();
				}

				if (mCachedAds == null) {
					mCachedAds = new CopyOnWriteArrayList<BaseAd>();
				}

				Iterator<BaseAd> iterator = ads.iterator();
				while (iterator.hasNext()) {
					BaseAd ad = iterator.next();
					if (isDuplicate(ad)) {
						iterator.remove();

						if (AdLog.isDebugBuild()) {
							AdLog.logDebug("Duplicate ad {" + ad.toDebugString()
									+ "}");
						}
						if (fetchedByFactory) {
							mCachedAds.add(ad);
						} else {
							mUnusedAds.add(ad);
						}

						continue;
					}

					mLoadedAds.add(ad);
				}
			}

			// 通知监听器
			if (ads.size() != 0) {
				dispatchAds(ads);
				//返回上层，记录加载耗时
				String time = mLoadBeginTime == -1 ? "invalid_time" : AdStatTracker.formatElapsedSeconds(System.currentTimeMillis()-mLoadBeginTime);
				final Map<String, String> eventArgs1 = new HashMap<String, String>();
				eventArgs1.put("placement_name", mPlacementName);
				eventArgs1.put("elapsed_time", time);
				AdStatTracker.reportRepeatedEvent("ad_load_success", eventArgs1, ads.size());
				mLoadBeginTime = -1;

				mRemaining -= ads.size();
			}
		}

		// Runs even for a null or empty batch, so a call made when nothing is missing still
		// schedules finish.
		if (mRemaining <= 0) {
			scheduleFinish(null);
		}

		return mRemaining;
	}

	private void dispatchAds(final List<BaseAd> ads) {
		// When the loader is destroyed or has no handler, the ads are destroyed instead of being
		// delivered.
		if (!mDestroyed && mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mListener != null && !mDestroyed) {
						mListener.onBids(PlacementAdLoader.this, ads);
					} else {
						releaseAds(ads);
					}
				}
			});
		} else {
			releaseAds(ads);
		}
	}

	private boolean isDuplicate(BaseAd adItem) {
		return NetworkUtil.containsAd(mLoadedAds, adItem);
	}
	
	/**
	 * Destroys each ad and empties the very list that was meant for the listener.
	 */
	private void releaseAds(List<BaseAd> ads) {
		if (ads != null) {
			Iterator<BaseAd> iterator = ads.iterator();
			while (iterator.hasNext()) {
				BaseAd ad = iterator.next();
				ad.destroy();
				iterator.remove();
			}
		}
	}
	
	/**
	 * A null error (success) never uses the fallback, and neither do codes 1, 2 and 4. Every other
	 * error does, but only when the factory has an instance.
	 */
	private boolean shouldUseFallback(CodedError error) {
		return error != null && error.getErrorCode() != 2 && error.getErrorCode() != 4 && error.getErrorCode() != 1 && AdLoaderFactory.getInstance().getAdInstance() != null;
	}
	
	private void destroy() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mListener = null;
		mDestroyed = true;
		if (mOwnerAd != null) {
			mOwnerAd.cancelRequest(this);
		}
		if (mHandler != null) {
			// A null token clears every pending post, including the timeout and any queued finish.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	private boolean isCachingEnabled() {
		return getProvider() != null ? getProvider().getConfig()
				.isLoaderDeDuplicate() : false;
	}

	// 在loader的provider里申请广告
	protected synchronized int requestAds() {
		if (mDestroyed) {
			return 0;
		}
		
		return handleLoadedAds(getProvider().fetchAds(mRemaining, true, mPlacementName), false);
	}

	protected void finish(CodedError error) {
		if (mDestroyed) {
			return;
		}

		// Without a listener, finish neither returns parked ads nor reports stats; it only
		// destroys.
		if (mListener != null) {
			if (mLoadedAds != null) {
				mLoadedAds.clear();
			}

			if (mUnusedAds != null && mUnusedAds.size() > 0) {
				getProvider().addAds(mUnusedAds);
				mUnusedAds.clear();
			}
			
			if (mCachedAds != null && mCachedAds.size() > 0 && AdLoaderFactory.getInstance().getAdInstance() != null) {
				AdLoaderFactory.getInstance().getAdInstance().addAds(mCachedAds);
				mCachedAds.clear();
			}

			mListener.onLoadFinished(this, error);
			if (error != null) {
				String reason;
				switch (error.getErrorCode()) {
					case 2:
						reason = "failed_placement_not_found";
						break;
					case 3:
						reason = "failed_invalid_pool_config";
						break;
					case 4:
						reason = "failed_load_timeout";
						break;
					case 19:
						reason = "failed_adapeter_request_failed";
						break;
					default:
						reason = "failed_adapeter_request_failed";
						break;
				}
				
				// mLoadBeginTime is reset to -1 once the first ad is delivered, so a failure after
				// any delivery reports "invalid_time".
				String time = mLoadBeginTime == -1 ? "invalid_time" : AdStatTracker.formatElapsedSeconds(System.currentTimeMillis()-mLoadBeginTime);
				
				Map<String, String> args = new HashMap<String, String>();
				int requestCount;
				// When config is available it reports the ads still missing and the config's
				// placement name; otherwise it reports the original request count.
				if(getProvider() != null && getProvider().getConfig() != null) {
					requestCount = mRemaining;
					args.put("placement_name", getProvider().getConfig().getPlacementName());
				}else{
					requestCount = mRequestCount;
					args.put("placement_name", mPlacementName);
				}
				args.put("reason", reason);
				args.put("elapsed_time", time);
				AdStatTracker.reportRepeatedEvent("ad_load_failed", args, requestCount);
				
				mLoadBeginTime = -1;
			}
		}
		destroy();
	}

	/**
	 * 获取广告位名称
	 */
	public String getPlacementName() {
		return mPlacementName;
	}

	void detach() {
		mOwnerAd = null;
	}

	public void cancel() {
		if (!mDestroyed) {
			final Map<String, String> eventArgs = new HashMap<String, String>();
			int requestCount;
			if(getProvider() != null && getProvider().getConfig() != null) {
				requestCount = mRemaining;
				eventArgs.put("placement_name", getProvider().getConfig().getPlacementName());
			}else{
				requestCount = mRequestCount;
				eventArgs.put("placement_name", mPlacementName);
			}
			AdStatTracker.reportRepeatedEvent("ad_load_cancel", eventArgs, requestCount);
		}
		destroy();
	}
	
	/**
	 * On the fallback path, handleLoadedAds schedules finish(null) itself if the fallback fills
	 * the gap. If ads are still missing, the original error is finished: with 3 missing and 2
	 * supplied it returns 1, so finish(error) is posted. If the loader is already destroyed or
	 * nothing is missing, the worker posts nothing.
	 */
	void scheduleFinish(final CodedError error) {
		if (getProvider() != null && getProvider().getConfig().getStandbyConfig().isEnabled() && shouldUseFallback(error)) {
			// 在工作线程获取广告
			getProvider().getWorkerHandler().post(new Runnable() {
					
				@Override
				public void run() {
					if (!mDestroyed && mRemaining > 0) {
						// 在工作线程获取广告
						List<BaseAd> ads = AdLoaderFactory.getInstance().getAdInstance().fetchAds(mRemaining, false, mPlacementName);
						if (handleLoadedAds(ads, true) > 0) {
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									if (!mDestroyed) {
										finish(error);
									}
								}
							});
						}
					}
				}
			});
		} else {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// A cancel or an earlier finish may already have destroyed the loader before
					// this post runs.
					if (!mDestroyed) {
						finish(error);
					}
				}
			});
		}
	}

}
