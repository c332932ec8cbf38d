package com.cyroza.engine.security;

/** How one scan runs: mode, categories of threats, output detail and log flags, as the engine takes them. */
public final class AVLScanOption {
    private int scanMode;
    private int scanCategoryOption = 0x102F;
    private int scanOutputOption;
    private int scanLogOption;

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public void setScanCategoryOption(int scanCategoryOption) {
        this.scanCategoryOption = scanCategoryOption;
    }

    public void setScanOutputOption(int scanOutputOption) {
        this.scanOutputOption = scanOutputOption;
    }

    public int getScanLogOption() {
        return scanLogOption;
    }

    public void setScanLogOption(int scanLogOption) {
        this.scanLogOption = scanLogOption;
    }

    /** {mode, categories, output, log} */
    public int[] getScanOptionArray() {
        return new int[]{scanMode, scanCategoryOption, scanOutputOption, scanLogOption};
    }
}
