/*
 * Shows one category's wallpapers in a two-column grid, loaded page by page from the server. The
 * first load starts in onCreateView on a worker thread, and each footer bind loads another page.
 * When a page comes back short, the category's page index resets to 1 and the first page is
 * fetched again, so the list wraps around. Results are merged on the main thread, then
 * syncWallpaperStatus copies unlock state from WallpaperStore and hands the list to the adapter.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.smartlocker.wallpaper.ThemeInfo;
import com.bridazo.test.module.smartlocker.wallpaper.WallpaperInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperPageFragment extends Fragment {
    public static final String THEME_INFO_EXTRA = "EXTRA_KEY_THEME_INFO";
    /**
     * Grid column count; lists are trimmed to a multiple of it before wrap-around pages are
     * appended.
     */
    public static final int SPAN_COUNT = 2;
    /**
     * Items per request; a response with fewer means the category is exhausted.
     */
    private final int PAGE_SIZE = 14;
    /**
     * Its name keys this category's page index in WallpaperStore.
     */
    private ThemeInfo themeInfo;
    private RecyclerView recyclerView;
    private WallpaperGridAdapter adapter;
    private List<WallpaperInfo> wallpapers = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments bundle that WallpaperCategoryPagerAdapter.getFragment sets; without it
        // getArguments() is null and this line throws.
        themeInfo = getArguments().getParcelable(THEME_INFO_EXTRA);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fl, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.a5c);
        final View loadingView = root.findViewById(R.id.a5b);
        adapter = new WallpaperGridAdapter(getContext());
        recyclerView.setLayoutManager(adapter.getLayoutManager());
        recyclerView.setAdapter(adapter);
        adapter.setFooterListener(new WallpaperGridAdapter.FooterListener() {
            @Override
            public void onFooterBound() {
                // Each footer bind while online starts its own load; fetchWallpapers locks the
                // page index, so concurrent loads take different pages.
                if (AdConfig.isNetworkConnected()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final List<WallpaperInfo> wallpaperInfos = fetchWallpapers();
                            final List<WallpaperInfo> firstPage = new ArrayList<>();
                            // The first page is fetched here on the worker thread so the main
                            // thread only merges lists.
                            if (wallpaperInfos.size() < PAGE_SIZE) {
                                // start again from the first page
                                WallpaperStore.setThemePageIndex(themeInfo.getName(), 1);
                                firstPage.addAll(fetchWallpapers());
                            }
                            // The list and the adapter are only changed on the main thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    wallpapers.addAll(wallpaperInfos);
                                    if (wallpaperInfos.size() < PAGE_SIZE) {
                                        // no more result
                                        while (wallpapers.size() % SPAN_COUNT != 0) {
                                            wallpapers.remove(wallpapers.size() - 1);
                                        }
                                        wallpapers.addAll(firstPage);
                                    }
                                    syncWallpaperStatus();
                                }
                            });
                        }
                    }).start();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<WallpaperInfo> loaded = fetchWallpapers();
                // A short first load resets the index (only when online), fetches again and trims;
                // 9 plus 14 gives 23, trimmed to 22.
                if (loaded.size() < PAGE_SIZE) {
                    if (AdConfig.isNetworkConnected()) {
                        WallpaperStore.setThemePageIndex(themeInfo.getName(), 1);
                    }
                    loaded.addAll(fetchWallpapers());
                    while (loaded.size() % SPAN_COUNT != 0) {
                        loaded.remove(loaded.size() - 1);
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        wallpapers.addAll(loaded);
                        // With fewer than 14 items the view a5d is shown instead of the grid,
                        // which stays hidden.
                        if (wallpapers.size() < PAGE_SIZE) {
                            root.findViewById(R.id.a5d).setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        } else {
                            syncWallpaperStatus();
                            loadingView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-syncs unlock state whenever the fragment becomes visible.
        syncWallpaperStatus();
    }


    /**
     * Reads and advances the page index under a class-wide lock so no two fetches get the same
     * page. It POSTs to the categories URL plus the theme name. On failure it returns an empty
     * list, and a parse error keeps the items parsed before it.
     */
    private List<WallpaperInfo> fetchWallpapers() {
        List<WallpaperInfo> results = new ArrayList<>();
        int page;
        synchronized (WallpaperPageFragment.class) {
            page = WallpaperStore.getThemePageIndex(themeInfo.getName());
            // Records on themeInfo the page the next fetch will use.
            themeInfo.style = page + 1;
            WallpaperStore.setThemePageIndex(themeInfo.getName(), page + 1);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("page_size", PAGE_SIZE);
        } catch (JSONException ignored) {
            // nothing to do here
        }
        HttpRequest request = new HttpRequest(WallpaperHelper.getCategoriesUrl() + themeInfo.getName(), HttpConnection.HttpMethod.POST, jsonObject);
        request.send();
        if (request.isSuccess()) {
            JSONObject responseJson = request.getResponseJson();
            try {
                JSONArray list = responseJson.getJSONObject("data").getJSONArray("medias");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject mediaInfo = list.getJSONObject(i);
                    WallpaperInfo wallpaperInfo = new WallpaperInfo();
                    wallpaperInfo.popularity = mediaInfo.getInt("downloads") + mediaInfo.getInt("views");
                    wallpaperInfo.thumbnailUrl = mediaInfo.getJSONObject("images").getString("thumburl");
                    wallpaperInfo.hdUrl = mediaInfo.getJSONObject("images").getString("hdurl");
                    wallpaperInfo.mediaId = mediaInfo.getString("media_id");
                    JSONArray tags = mediaInfo.getJSONArray("tags");
                    for (int j = 0; j < tags.length(); j++) {
                        // A wallpaper is marked hot only when its tags include "hottest".
                        if ("hottest".equals(tags.get(j))) {
                            wallpaperInfo.isHotWallpaper = true;
                            break;
                        }
                    }
                    results.add(wallpaperInfo);
                }
            } catch (JSONException | NullPointerException ignored) {
                // nothing to do here
            }
        }
        return results;
    }

    private void syncWallpaperStatus() {
        // An empty list leaves the adapter untouched.
        if (!wallpapers.isEmpty()) {
            List<WallpaperInfo> repository = WallpaperStore.loadWallpapers();
            for (WallpaperInfo wallpaperInfo : wallpapers) {
                // Matched by equals through indexOf; wallpapers not in the store keep their
                // current state.
                int index = repository.indexOf(wallpaperInfo);
                if (index >= 0) {
                    wallpaperInfo.isUnlocked = repository.get(index).isUnlocked;
                    wallpaperInfo.watchedAdsCount = repository.get(index).watchedAdsCount;
                }
            }
            adapter.setWallpapers(wallpapers);
        }
    }
}
