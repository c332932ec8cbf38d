package com.tormerio.device.clean.memory;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velvovex.security.apps.antivirus.MemoryServiceImpl;

/**
 * Service that runs memory scans and cleans for other processes through MemoryServiceImpl.
 */
public class MemoryService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return MemoryServiceImpl.getInstance();
    }
}
