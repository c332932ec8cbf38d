package com.cyroza.engine.scan.control;

/** Clears a cloud scan's timeout marks once its batch tasks are done. */
final class CacheWorker implements Runnable {
    private final ScanController controller;

    CacheWorker(ScanController controller, byte marker) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.timeouts.clear();
    }
}
