package com.cyroza.engine.antivirus.update;

/** Runs update checks of the engine and signature library in the background, one at a time. */
public final class AntivirusUpdater {
    private final EngineUpdater updater;

    public AntivirusUpdater(UpdateEnv env) {
        this.updater = new EngineUpdater(env);
    }

    /** Starts a check whose messages go to the handler: 0 when started, -1 while one runs. */
    public int scan(final ResultHandler handler) {
        if (updater.isRunning() || updater.isUpdating()) {
            return -1;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                updater.checkForUpdate(handler);
            }
        }, "antivirus-update-check").start();
        return 0;
    }

    /** Runs an update in the calling thread: the total size installed, 0 when up to date, -1 on failure. */
    public int update(ProgressListener listener) {
        return updater.update(listener);
    }

    public int cancel() {
        return updater.cancel();
    }

    /** 1 while updating, 2 while checking, else 0. */
    public int getStatus() {
        if (updater.isUpdating()) {
            return 1;
        }
        return updater.isRunning() ? 2 : 0;
    }
}
