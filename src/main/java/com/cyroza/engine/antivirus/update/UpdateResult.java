package com.cyroza.engine.antivirus.update;

/** Result of an update check: 1 in engineUpdate or siglibUpdate marks a newer file on the server. */
public final class UpdateResult {
    public int engineUpdate;
    public String engineVersion;
    public long engineSize;
    public int siglibUpdate;
    public String siglibVersion;
    public long siglibSize;

    public UpdateResult() {
    }

    public UpdateResult(UpdateInfo info) {
        engineUpdate = info.isEngineUpdate() ? 1 : 0;
        engineVersion = info.getEngineVersion();
        engineSize = info.getEngineSize();
        siglibUpdate = info.isSiglibUpdate() ? 1 : 0;
        siglibVersion = info.getSiglibVersion();
        siglibSize = info.getSiglibSize();
    }
}
