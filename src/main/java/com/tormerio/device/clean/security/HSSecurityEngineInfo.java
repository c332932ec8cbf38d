package com.tormerio.device.clean.security;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLEngine;

/**
 * The engine's state as the security screens show it: the installed engine and virus database
 * versions and, after an update check, whether either has an update, its version and the bytes
 * to download.
 */
public class HSSecurityEngineInfo implements Parcelable {
    private final String engineVersion;
    private final String virusDatabaseVersion;
    private boolean engineUpdate;
    private String newEngineVersion;
    private boolean virusDatabaseUpdate;
    private String newVirusDatabaseVersion;
    private long updateSize;

    /** The installed versions, with no update known. */
    public HSSecurityEngineInfo() {
        this.engineVersion = AVLEngine.GetEngineVersion();
        this.virusDatabaseVersion = AVLEngine.GetVirusDatabaseVersion();
    }

    /** The installed versions and what the update check found. */
    public HSSecurityEngineInfo(AVLCheckUpdate check) {
        this();
        if (check != null) {
            engineUpdate = check.engineUpdate == 1;
            newEngineVersion = check.engineVersion;
            virusDatabaseUpdate = check.siglibUpdate == 1;
            newVirusDatabaseVersion = check.siglibVersion;
            updateSize = (engineUpdate ? check.engineSize : 0) + (virusDatabaseUpdate ? check.siglibSize : 0);
        }
    }

    protected HSSecurityEngineInfo(Parcel in) {
        engineVersion = in.readString();
        virusDatabaseVersion = in.readString();
        engineUpdate = in.readInt() != 0;
        newEngineVersion = in.readString();
        virusDatabaseUpdate = in.readInt() != 0;
        newVirusDatabaseVersion = in.readString();
        updateSize = in.readLong();
    }

    public static final Creator<HSSecurityEngineInfo> CREATOR = new Creator<HSSecurityEngineInfo>() {
        @Override
        public HSSecurityEngineInfo createFromParcel(Parcel in) {
            return new HSSecurityEngineInfo(in);
        }

        @Override
        public HSSecurityEngineInfo[] newArray(int size) {
            return new HSSecurityEngineInfo[size];
        }
    };

    /** Whether the engine or the virus database has an update. */
    public boolean isUpdateAvailable() {
        return engineUpdate || virusDatabaseUpdate;
    }

    /** The installed engine version. */
    public String getEngineVersion() {
        return engineVersion;
    }

    /** The installed virus database version. */
    public String getVirusDatabaseVersion() {
        return virusDatabaseVersion;
    }

    /** Whether the engine has an update. */
    public boolean isEngineUpdateAvailable() {
        return engineUpdate;
    }

    /** The engine version the update installs. */
    public String getNewEngineVersion() {
        return newEngineVersion;
    }

    /** Whether the virus database has an update. */
    public boolean isVirusDatabaseUpdateAvailable() {
        return virusDatabaseUpdate;
    }

    /** The virus database version the update installs. */
    public String getNewVirusDatabaseVersion() {
        return newVirusDatabaseVersion;
    }

    /** The bytes the update downloads. */
    public long getUpdateSize() {
        return updateSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(engineVersion);
        dest.writeString(virusDatabaseVersion);
        dest.writeInt(engineUpdate ? 1 : 0);
        dest.writeString(newEngineVersion);
        dest.writeInt(virusDatabaseUpdate ? 1 : 0);
        dest.writeString(newVirusDatabaseVersion);
        dest.writeLong(updateSize);
    }

    @Override
    public String toString() {
        return "[engine " + engineVersion + (engineUpdate ? " -> " + newEngineVersion : "")
                + ", virus database " + virusDatabaseVersion
                + (virusDatabaseUpdate ? " -> " + newVirusDatabaseVersion : "") + ", " + updateSize + " bytes]";
    }
}
