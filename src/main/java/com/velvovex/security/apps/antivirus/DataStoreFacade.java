/*
 * Eagerly created singleton that hands every call, unchanged, to one RemoteConfigCache built with
 * the application context. A Descriptor identifies a configuration, and a Callback is passed along
 * with a load request.
 */
package com.velvovex.security.apps.antivirus;

import java.util.Map;


public class DataStoreFacade {
    /**
     * The constructor runs during class initialization, so MainApplication.getAppContext() is read
     * when this class is first used.
     */
    private static DataStoreFacade instance = new DataStoreFacade();

    private RemoteConfigCache store;

    public static DataStoreFacade getInstance() {
        return DataStoreFacade.instance;
    }

    private DataStoreFacade() {
        this.store = new RemoteConfigCache(MainApplication.getAppContext());
    }

    public void execute(String url, Map<String, ?> requestParams, Descriptor configure, Callback callback) {
        this.store.loadRemoteConfig(url, requestParams, configure, callback);
    }

    public void cancel(Descriptor configure) {
        this.store.removeRemoteConfig(configure);
    }

    public Map<String, ?> fetch(Descriptor configure) {
        return this.store.getConfigData(configure);
    }

    public interface Descriptor {
        int getId();
        String getName();
        int getPriority();
    }

    public interface Callback {
        void onComplete();
    }
}
