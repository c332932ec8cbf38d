/*
 * Groups path-rule file caches under one display name so they can be shown and selected as a
 * single ad junk entry. The cache constructor seeds the group and fixes the name,
 * addCacheIfMatches then grows it, and getTotalSize and getDescription fold over the whole list.
 * The checked flag, the name and the cache list survive a Parcel round trip because they are
 * written and read in the same order.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

import java.util.ArrayList;
import java.util.List;

public class AdJunkWrapper extends JunkWrapper {

    private List<HSPathFileCache> caches = new ArrayList<>();
    private String name;

    /**
     * Reads in exactly the order writeToParcel writes: checked byte, then name, then list;
     * changing one side without the other misaligns every later read.
     */
    public AdJunkWrapper(Parcel parcel) {
        checked = parcel.readByte() != 0;
        name = parcel.readString();
        caches = parcel.readArrayList(HSPathFileCache.class.getClassLoader());
    }

    public AdJunkWrapper(@NonNull HSPathFileCache pathFileCache) {
        // Without a name, fall back to the last segment of the path
        if (TextUtils.isEmpty(pathFileCache.getRuleName())) {
            // e.g. "/sdcard/foo/bar" splits to ["", "sdcard", "foo", "bar"], giving "bar";
            // String.split drops trailing empty strings, so "/a/b/" also gives "b".
            String[] split = pathFileCache.getPath().split("/");
            name = split[split.length - 1];
        } else {
            name = pathFileCache.getRuleName();
        }
        caches.add(pathFileCache);
    }

    /**
     * Joins the group only when getRuleName() matches the name exactly, case included. On false the list is
     * left unchanged.
     */
    public boolean addCacheIfMatches(HSPathFileCache pathFileCache) {
        if (TextUtils.equals(pathFileCache.getRuleName(), name)) {
            caches.add(pathFileCache);
            return true;
        } else {
            return false;
        }
    }

    public List<HSPathFileCache> getCaches() {
        return caches;
    }

    /**
     * Ad groups carry no package, so callers get null here rather than an empty string.
     */
    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public String getDescription() {
        StringBuilder sb = new StringBuilder();
        for (HSPathFileCache f : caches) {
            // Each path is followed by "\n", so a non-empty result ends with a newline and an
            // empty list gives "".
            sb.append(f.getPath() + "\n");
        }
        return sb.toString();
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public long getTotalSize() {
        // Sizes are summed into a long; an empty list gives 0.
        long totalSize = 0;
        for (HSPathFileCache f : caches) {
            totalSize += f.getSize();
        }
        return totalSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(name);
        // The list goes last, matching readArrayList in the Parcel constructor.
        dest.writeList(caches);
    }

    public static final Parcelable.Creator<AdJunkWrapper> CREATOR = new Parcelable.Creator<AdJunkWrapper>() {
        @Override
        public AdJunkWrapper createFromParcel(Parcel source) {
            return new AdJunkWrapper(source);
        }

        @Override
        public AdJunkWrapper[] newArray(int size) {
            return new AdJunkWrapper[size];
        }
    };
    public static final String TYPE = "AD_JUNK";
}
