package com.bridazo.test.module.smartlocker.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Parcelable wallpaper entry. Equality uses the name and the media id (online wallpapers have only
 * the latter); the hash uses the name only; all other fields are ignored.
 */
public class WallpaperInfo implements Parcelable {

    // used for a simple parcelable object.
    @SuppressWarnings("unchecked")
    public static final Creator<WallpaperInfo> CREATOR = new Creator() {

        // Must read in the same order writeToParcel writes: name, thumbnailUrl, hdUrl,
        // watchedAdsCount, then isUnlocked, isHotWallpaper and isInternalSaved as ints, then
        // mediaId and popularity.
        public WallpaperInfo readFromParcel(Parcel source) {
            WallpaperInfo info = new WallpaperInfo();
            info.name = source.readString();
            info.thumbnailUrl = source.readString();
            info.hdUrl = source.readString();
            info.watchedAdsCount = source.readInt();
            // Flags are stored as 1 or 0; any other int reads as false.
            info.isUnlocked = source.readInt() == 1;
            info.isHotWallpaper = source.readInt() == 1;
            info.isInternalSaved = source.readInt() == 1;
            info.mediaId = source.readString();
            info.popularity = source.readInt();
            return info;
        }

        public WallpaperInfo[] newWallpaperArray(int size) {
            return new WallpaperInfo[size];
        }

        @Override
        public WallpaperInfo createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public WallpaperInfo[] newArray(int size) {
            return newWallpaperArray(size);
        }
    };

    public String name;

    public String thumbnailUrl;

    public String hdUrl;

    // How many reward ads were watched towards unlocking it.
    public int watchedAdsCount;

    /**
     * order is not written to the parcel, so an unparceled copy has order 0.
     */
    public int order;

    public boolean isUnlocked;

    public boolean isHotWallpaper;

    // Whether a copy is saved in the app's wallpaper directory under mediaId.
    public boolean isInternalSaved;

    // An online wallpaper: its id on the wallpaper server, and its ranking.
    public String mediaId;

    public int popularity;

    private volatile int hashCache;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof WallpaperInfo)) {
            return false;
        } else {
            WallpaperInfo entry = (WallpaperInfo) o;
            return TextUtils.equals(name, entry.name) && TextUtils.equals(mediaId, entry.mediaId);
        }
    }

    @Override
    public int hashCode() {
        // The hash is computed on first use and cached; 0 means not yet computed. For name "" it
        // is 17 * 31 + 0 = 527.
        int hash = this.hashCache;
        if (hash == 0) {
            hash = 17;
            hash = hash * 31 + (this.name == null ? 0 : this.name.hashCode());
            this.hashCache = hash;
        }
        return hash;
    }

    @Override
    public String toString() {
        // Returns the name as is, so it is null when no name is set.
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.hdUrl);
        dest.writeInt(this.watchedAdsCount);
        dest.writeInt(this.isUnlocked ? 1 : 0);
        dest.writeInt(this.isHotWallpaper ? 1 : 0);
        dest.writeInt(this.isInternalSaved ? 1 : 0);
        dest.writeString(this.mediaId);
        dest.writeInt(this.popularity);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
