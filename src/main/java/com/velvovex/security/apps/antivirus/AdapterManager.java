/*
 * Tracks ad loaders and adapters per string key through a lifecycle. A factory registered after
 * initialization goes into loaders, loadAdapter turns it into an adapter held in loadedAdapters,
 * and activateAdapter moves the key into activeAdapters with a listener. The notify methods then
 * forward show, click, close, reward and failure events to that listener. Every map change happens
 * on the main thread, either inline or through a runnable posted to the shared handler, so changes
 * apply in posting order. reservedObjects records which object owns each key and blocks a second
 * registration under that key until it is released.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AdapterManager {
    /**
     * Static, so every manager instance and subclass posts to the same main-looper handler.
     */
    protected static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only onInitSuccess or onInitFailed clears initializing. A subclass must call one of them, or
     * every later initialize call will only post its callback.
     */
    private boolean initialized = false;
    private boolean initializing = false;

    private Map<String, AdapterFactory> loaders = new HashMap<>();
    private Map<String, AdapterListener> loadedAdapters = new HashMap<>();
    private Map<String, AdapterListener> activeAdapters = new HashMap<>();
    /**
     * Maps a key to the object currently holding it; the first object reserved wins, and only that
     * same instance, compared with ==, can release it.
     */
    private Map<String, Object> reservedObjects = new HashMap<>();

    /**
     * Adds the reservation only if the key is free. It runs inline on the main thread and is
     * posted otherwise, so reservedObjects is only touched on the main thread.
     */
    private void reserve(final String key, final Object value) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (!reservedObjects.containsKey(key)) {
                    reservedObjects.put(key, value);
                }
            }
        };
        if (isMainThread()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Returns null once the key has left loaders, or if it was never there. The registered factory
     * must be an AdAdapter, or the cast throws.
     */
    private AdConfig getVendorConfig(String key) {
        // This check runs only in debug builds, and Java assertions must also be enabled at
        // runtime for it to fire.
        if (AdAdapterLog.isDebugBuild()) {
            assert Looper.getMainLooper() == Looper.myLooper() : getClass().getSimpleName() + ".getVendorConfig() should call in MainThread!";
        }
        if (loaders.containsKey(key)) {
            AdAdapter loader = (AdAdapter) loaders.get(key);
            return loader.adItem;
        }
        return null;
    }

    public interface AdapterListener {
        void onShown();

        void onShowFailed(CodedError errorResult);

        void onClicked();

        void onClosed();

        void onRewarded();
    }

    public interface AdapterFactory {
        AdapterListener createAdapter(AdConfig adConfig);
    }

    /**
     * The flag check and set run on the main handler, so two calls cannot interleave. A call made
     * while initializing or after initialization only posts its callback, so during an ongoing
     * initialization that callback runs before initialization finishes. Otherwise doInitialize
     * runs on the given handler, which must not be null.
     */
    public void initialize(final Application application, final Handler handler, final Handler callbackHandler, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (initializing || initialized) {
                    if (callbackHandler != null && callback != null) {
                        callbackHandler.post(callback);
                    }
                } else {
                    initializing = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            doInitialize(application, callbackHandler, callback);
                        }
                    });
                }
            }
        });
    }

    protected abstract void doInitialize(Application application, Handler callbackHandler, Runnable callback);

    /**
     * Flags change on the main thread, so registerLoader runnables posted after this one see
     * initialized as true.
     */
    protected void onInitSuccess(final Handler callbackHandler, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdAdapterLog.logDebug("AcbSingleInstanceAdapterManager", getClass().getSimpleName() + " initialize success");
                initializing = false;
                initialized = true;
                if (callbackHandler != null && callback != null) {
                    callbackHandler.post(callback);
                }
            }
        });
    }

    /**
     * Turns a registered factory into an adapter and moves the key from loaders to loadedAdapters.
     * The factory must be an AdAdapter and the adapter a BaseAd.
     */
    protected void loadAdapter(final String key) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loaders.containsKey(key)) {
                    AdAdapter loader = (AdAdapter) loaders.get(key);
                    // This runnable runs on the main thread, which satisfies getVendorConfig's
                    // debug assertion; the config passed in is the loader's adItem.
                    AdapterListener adapter = loaders.get(key).createAdapter(getVendorConfig(key));
                    List<BaseAd> ads = new ArrayList<>();
                    ads.add((BaseAd) adapter);
                    loader.notifySuccess(ads);
                    // Releasing the loader's reservation first is required because reserve keeps
                    // the first owner; without it the key would stay held by the loader and
                    // reserve(key, adapter) would do nothing.
                    AdapterManager.this.unreserve(key, loader);
                    loaders.remove(key);
                    reserve(key, adapter);
                    loadedAdapters.put(key, adapter);

                }
            }
        });
    }

    /**
     * Only a key already in loadedAdapters can be activated, and a key not loaded yet is silently
     * ignored. The hook runs first, then the listener passed in, not the created adapter, is
     * stored in activeAdapters.
     */
    public void activateAdapter(final String key, final AdapterListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadedAdapters.containsKey(key)) {
                    AdapterManager.this.onAdapterRegistered(key, listener);
                    loadedAdapters.remove(key);
                    activeAdapters.put(key, listener);

                }
            }
        });
    }

    protected abstract void onAdapterRegistered(String key, AdapterListener adapter);

    protected abstract void onLoaderRegistered(String key, AdapterFactory loader);

    public boolean isInitialized() {
        return initialized;
    }

    public void registerLoader(final String key, final AdapterFactory loader) {
        // Created on the calling thread, so that thread needs a Looper, because the no-argument
        // Handler constructor throws otherwise; onLoaderRegistered later runs on it.
        final Handler callbackHandler = new Handler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Registering before initialization completes fails the loader immediately and
                // stores nothing.
                if (!initialized) {
                    AdAdapterLog.logError(loader.getClass().getSimpleName() + " has not initialized");
                    ((AdAdapter) loader).notifyFailed(AdErrors.createError(0, loader.getClass().getSimpleName() + " has not initialized"));
                    return;
                }
                // A key still held by any object, for example an adapter that was loaded and never
                // unregistered, makes this registration fail.
                if (reservedObjects.containsKey(key)) {
                    ((AdAdapter) loader).notifyFailed(AdErrors.createErrorByCode(18));
                    return;
                }
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AdapterManager.this.onLoaderRegistered(key, loader);
                    }
                });
                // The hook above is only posted, so when callbackHandler uses the main looper it
                // runs after these two lines have stored the loader.
                loaders.put(key, loader);
                reserve(key, loader);
            }
        });
    }

    protected void onInitFailed(final Handler callbackHandler, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdAdapterLog.logDebug("AcbSingleInstanceAdapterManager", getClass().getSimpleName() + " initialize failed");
                initializing = false;
                // Both flags are cleared, so a later initialize call runs doInitialize again.
                initialized = false;
                if (callbackHandler != null && callback != null) {
                    callbackHandler.post(callback);
                }
            }
        });
    }

    protected void notifyClosed(final String key) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Events reach only keys in activeAdapters; events for a key that is still loading
                // or only loaded are dropped.
                if (activeAdapters.containsKey(key)) {
                    AdapterListener l = activeAdapters.get(key);
                    l.onClosed();
                }
            }
        });
    }

    public void unregisterAdapter(final String key, final AdapterListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Entries are removed only when the stored instance is the very object passed in,
                // so a stale listener cannot evict a newer one under the same key.
                if (loadedAdapters.containsKey(key) && loadedAdapters.get(key) == listener) {
                    loadedAdapters.remove(key);
                }
                if (activeAdapters.containsKey(key) && activeAdapters.get(key) == listener) {
                    activeAdapters.remove(key);
                }
                // This fires whenever neither map holds the key afterwards, including when the key
                // was in neither map to begin with, so repeated calls invoke it again.
                if (!loadedAdapters.containsKey(key) && !activeAdapters.containsKey(key)) {
                    AdapterManager.this.onAdapterRemoved(key, listener);
                }
                AdapterManager.this.unreserve(key, listener);
            }
        });

    }

    public void cancelLoad(final String key, final AdapterFactory loader) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdAdapterLog.logDebug("AcbSingleInstanceAdapterManager", loader.getClass().getSimpleName() + " cancelled");
                // Applies only to the same factory instance still waiting in loaders; once
                // loadAdapter has moved the key on, nothing happens.
                if (loaders.containsKey(key) && loaders.get(key) == loader) {
                    AdapterManager.this.onLoaderRemoved(key, loader);
                    AdapterManager.this.unreserve(key, loader);
                    loaders.remove(key);
                }
            }
        });

    }

    protected abstract void onAdapterRemoved(String key, AdapterListener adapter);

    /**
     * Follows the same inline-or-post rule as reserve; a value other than the current holder
     * leaves the reservation untouched.
     */
    public void unreserve(final String key, final Object value) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (reservedObjects.containsKey(key) && reservedObjects.get(key) == value) {
                    reservedObjects.remove(key);
                }
            }
        };
        if (isMainThread()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    protected abstract void onLoaderRemoved(String key, AdapterFactory loader);

    protected void onLoadFailed(final String key, final CodedError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A failure reported after the key has left loaders, for example after cancelLoad
                // or a successful load, is ignored.
                if (loaders.containsKey(key)) {
                    AdAdapterLog.logError("AcbSingleInstanceAdapterManager", loaders.get(key).getClass().getSimpleName() + " load failed: " + error.getErrorMessage());
                    ((AdAdapter) loaders.get(key)).notifyFailed(error);
                    AdapterManager.this.unreserve(key, loaders.get(key));
                    loaders.remove(key);
                }
            }
        });
    }

    protected void notifyShowFailed(final String key, final CodedError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activeAdapters.containsKey(key)) {
                    AdapterListener l = activeAdapters.get(key);
                    l.onShowFailed(error);
                    // The stored listener is passed, so the reservation is released only if that
                    // listener is the reserved object. Show failure and click release this way;
                    // shown, closed and rewarded do not, and in every case the listener stays in
                    // activeAdapters until unregisterAdapter.
                    AdapterManager.this.unreserve(key, (Object) activeAdapters.get(key));
                }
            }
        });
    }

    protected void notifyShown(final String key) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activeAdapters.containsKey(key)) {
                    AdapterListener l = activeAdapters.get(key);
                    l.onShown();
                }
            }
        });
    }

    protected void notifyClicked(final String key) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activeAdapters.containsKey(key)) {
                    AdapterListener l = activeAdapters.get(key);
                    l.onClicked();
                    AdapterManager.this.unreserve(key, (Object) activeAdapters.get(key));
                }
            }
        });
    }

    protected void notifyRewarded(final String key) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activeAdapters.containsKey(key)) {
                    AdapterListener l = activeAdapters.get(key);
                    l.onRewarded();
                }
            }
        });
    }
}
