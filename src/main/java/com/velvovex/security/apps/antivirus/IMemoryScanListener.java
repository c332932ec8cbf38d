package com.velvovex.security.apps.antivirus;

/** The memory clean listener as the cleaning clients name it: the AppMemoryProcessListener binder interface. */
public interface IMemoryScanListener extends AppMemoryProcessListener {
    /** The binder stub of the listener. */
    abstract class Stub extends AppMemoryProcessListener.Stub implements IMemoryScanListener {
    }
}
