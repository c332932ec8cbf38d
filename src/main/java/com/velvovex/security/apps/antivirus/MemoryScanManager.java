package com.velvovex.security.apps.antivirus;

/**
 * The memory scan and clean under another name; AppMemoryManager runs them.
 */
public class MemoryScanManager {

    public interface ScanCallback extends AppMemoryManager.Callback {
    }

    public interface MemoryScanListener extends AppMemoryManager.ProcessCallback, ScanCallback {
    }

    public interface MemoryScanCallback extends ScanCallback {
    }

    public static AppMemoryManager getInstance() {
        return AppMemoryManager.getInstance();
    }
}
