package com.velvovex.security.apps.antivirus;

/**
 * A data holder whose positions map onto other rows of its data.
 */
public interface IndexMapped {
    /** The data row shown at position. */
    int getIndex(int position);
}
