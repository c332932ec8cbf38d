package com.cyroza.engine.scan.control;

import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.scan.core.ScanRequest;
import com.cyroza.engine.scan.core.source.ScanListener;
import com.cyroza.engine.scan.core.source.ScanRunner;

/**
 * Runs a source into scan tasks: each target the source finds is handed on (onFileReady) until
 * the source ends (onFinish) or the run is aborted (onStop). Subclasses submit the tasks.
 */
abstract class BatchScanController implements ScanListener, Runnable {
    protected final ResultSink sink;
    private final ScanRunner runner;
    private volatile boolean aborted;
    private volatile boolean finished;

    BatchScanController(SinkFactory factory, ScanRunner runner) {
        this.sink = factory.createSink();
        this.runner = runner;
    }

    public abstract boolean submitTask(Runnable runnable);

    protected void onInit() {
    }

    protected void onStart() {
    }

    protected void onFileReady(AppTarget target) {
        sink.onFileStart(target);
    }

    protected void onResult(ScanRequest result) {
        sink.onResult(result);
    }

    protected void onFinish() {
        finished = true;
    }

    protected void onStop() {
        finished = true;
    }

    @Override
    public boolean scanFile(AppTarget target) {
        if (aborted) {
            return false;
        }
        onFileReady(target);
        return true;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onBatchDone(int code) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public final void run() {
        onInit();
        onStart();
        runner.execute(this);
        if (aborted) {
            onStop();
        } else {
            onFinish();
        }
    }

    public final void abort() {
        aborted = true;
    }

    public final boolean isFinished() {
        return finished;
    }
}
