package com.velvovex.security.apps.antivirus;

/**
 * A memory size in bytes as a number and its unit; FileSizeFormatter's.
 */
public class MemorySizeFormatter extends FileSizeFormatter {
    public MemorySizeFormatter(long size) {
        super(size);
    }
}
