/*
 * Makes one tab per string in the array resource R.array.e, each backed by a WallpaperPageFragment
 * whose arguments hold a ThemeInfo named after that string. Fragments are built lazily and cached
 * by position, so getItem and getFragment return the same instance for a tab.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.bridazo.test.module.smartlocker.wallpaper.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

public class WallpaperCategoryPagerAdapter extends FragmentPagerAdapter {
    private List<ThemeInfo> themes = new ArrayList<>();
    /**
     * Cache keyed by tab position; entries are never removed.
     */
    private SparseArray<WallpaperPageFragment> fragments = new SparseArray<>();

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public WallpaperCategoryPagerAdapter(Context context, FragmentManager supportFragmentManager) {
        super(supportFragmentManager);

        String[] categories = context.getResources().getStringArray(R.array.e);
        for (String category : categories) {
            ThemeInfo info = new ThemeInfo();
            info.setName(category);
            themes.add(info);
        }
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title is the category string from the array resource.
        return themes.get(position).getName();
    }

    /**
     * Builds the fragment once per position with its ThemeInfo argument, which
     * WallpaperPageFragment.onCreate requires.
     */
    public WallpaperPageFragment getFragment(int position) {
        WallpaperPageFragment fragment = fragments.get(position);
        if (fragment == null) {
            Bundle args = new Bundle();
            args.putParcelable(WallpaperPageFragment.THEME_INFO_EXTRA, themes.get(position));
            fragment = new WallpaperPageFragment();
            fragment.setArguments(args);
            fragments.put(position, fragment);
        }
        return fragment;
    }
}
