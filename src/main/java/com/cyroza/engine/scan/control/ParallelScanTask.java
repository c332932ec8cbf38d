package com.cyroza.engine.scan.control;

import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.scan.core.source.ScanRunner;

/** The batch scan of a parallel controller: each target is scanned (cache, cloud, then local) on its pool. */
final class ParallelScanTask extends BatchScanController {
    private final ParallelScanController controller;

    ParallelScanTask(ParallelScanController controller, SinkFactory factory, ScanRunner runner) {
        super(factory, runner);
        this.controller = controller;
    }

    @Override
    public boolean submitTask(Runnable runnable) {
        java.util.concurrent.ThreadPoolExecutor pool = controller.threadPool;
        if (pool == null || pool.isShutdown()) {
            return false;
        }
        pool.execute(runnable);
        return true;
    }

    @Override
    protected void onFileReady(final AppTarget target) {
        super.onFileReady(target);
        submitTask(new Runnable() {
            @Override
            public void run() {
                onResult(controller.scanFile(target));
            }
        });
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        ParallelScanController.shutdownPool(controller);
    }
}
