package com.cyroza.engine.scan.control;

/** Clears a local scan's timeout marks once its run has ended. */
final class CloudWorker implements Runnable {
    private final LocalScanController controller;

    CloudWorker(LocalScanController controller, byte marker) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.resultCache.clear();
    }
}
