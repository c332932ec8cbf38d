package com.cyroza.engine;

import com.cyroza.engine.antivirus.update.UpdateResult;

/** What a check for updates found: for engine and signature library, whether a newer one exists, its version and size. */
public final class AVLCheckUpdate {
    public int engineUpdate;
    public String engineVersion;
    public long engineSize;
    public int siglibUpdate;
    public String siglibVersion;
    public long siglibSize;

    public static AVLCheckUpdate castFromAAVLCheckUpdate(UpdateResult result) {
        if (result == null) {
            return null;
        }
        AVLCheckUpdate update = new AVLCheckUpdate();
        update.engineUpdate = result.engineUpdate;
        update.engineVersion = result.engineVersion;
        update.engineSize = result.engineSize;
        update.siglibUpdate = result.siglibUpdate;
        update.siglibVersion = result.siglibVersion;
        update.siglibSize = result.siglibSize;
        return update;
    }

    public boolean hasUpdate() {
        return engineUpdate == 1 || siglibUpdate == 1;
    }

    @Override
    public String toString() {
        return "[engine " + engineUpdate + " " + engineVersion + " " + engineSize
                + ", siglib " + siglibUpdate + " " + siglibVersion + " " + siglibSize + "]";
    }
}
