/*
 * Shows hot wallpapers in an auto-advancing ViewPager with five dot indicators, and below it a
 * tabbed ViewPager of wallpaper categories. onCreateView builds the views, starts a scheduler that
 * asks the handler to move one page forward every 5 seconds, and calls loadBanners. loadBanners
 * fetches banners on a worker thread. It then posts to the main thread, which either shows error
 * views and a NetworkErrorDialog or reveals the pager and calls refreshBannerStatus.
 * refreshBannerStatus copies unlock state from WallpaperStore into the banners. The page listener
 * and the handler share currentPage, and onDestroyView stops both the scheduler and any queued
 * page moves.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.smartlocker.wallpaper.WallpaperInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerFragment extends Fragment {
    /**
     * Serves as the request page size, the banner target and the number of dots; a pager position
     * maps to a dot by modulo, so position 7 lights dot 2.
     */
    private static final int BANNER_COUNT = 5;

    private ViewPager viewPager;
    private int currentIndex = 0;
    private ArrayList<View> dots;
    private List<WallpaperInfo> banners = new ArrayList<>();
    private Handler handler;
    private WallpaperPagerAdapter bannerAdapter;
    /**
     * Set in onAttach by a cast, so the fragment must be attached to a
     * SmartLockerWallpaperActivity or the cast throws.
     */
    private SmartLockerWallpaperActivity host;
    private View rootView;
    /**
     * Holds the last selected position; the handler adds one to it, and onPageSelected overwrites
     * it, so after a manual swipe auto-scroll continues from the page the user chose.
     */
    private int currentPage;
    private ScheduledExecutorService scheduler;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (SmartLockerWallpaperActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fm, null);
        // The order of these five views matters: the view at index i is the dot for every position
        // where position % 5 == i.
        dots = new ArrayList<>();
        dots.add(rootView.findViewById(R.id.a5j));
        dots.add(rootView.findViewById(R.id.a5k));
        dots.add(rootView.findViewById(R.id.a5l));
        dots.add(rootView.findViewById(R.id.a5m));
        dots.add(rootView.findViewById(R.id.a5n));

        // Owned by this fragment and stopped in onDestroyView, so ticks end with the view.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // First tick after 5 s, then 5 s after each run ends. The task runs off the main thread,
        // so it only hands off to the handler, which bumps the page.
        scheduler.scheduleWithFixedDelay(new AutoScrollTask(), 5, 5, TimeUnit.SECONDS);
        viewPager = (ViewPager) rootView.findViewById(R.id.a5h);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                /** 设置底部小点选中状态 */
                dots.get(currentIndex % BANNER_COUNT).setBackgroundResource(R.drawable.fl);
                dots.get(position % BANNER_COUNT).setBackgroundResource(R.drawable.fk);
                currentIndex = position;
                // Keeps the auto-scroll counter in step with manual swipes.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Created on the thread running onCreateView, the main thread, so each message moves the
        // pager on the UI thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                currentPage += 1;
                viewPager.setCurrentItem(currentPage);
            }
        };
        // The adapter starts with no wallpapers until refreshBannerStatus hands it the banner
        // list.
        bannerAdapter = new WallpaperPagerAdapter(host);
        viewPager.setAdapter(bannerAdapter);

        ViewPager tabViewPager = (ViewPager) rootView.findViewById(R.id.a5p);
        WallpaperCategoryPagerAdapter adapter2 = new WallpaperCategoryPagerAdapter(getContext(), getFragmentManager());
        tabViewPager.setAdapter(adapter2);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.a5o);
        tabLayout.setupWithViewPager(tabViewPager);

        // Called last because its posted result touches viewPager and rootView, which must already
        // exist.
        loadBanners();

        return rootView;
    }

    private void loadBanners() {
        // Emptied before the worker thread refills it.
        banners.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The first fetch reads the stored hot page index and advances it.
                banners.addAll(fetchBanners());
                // A short page means the server ran out. The index is reset to 1 only when online,
                // fetched again and trimmed to five; 3 results plus 5 more give 8, trimmed to 5.
                if (banners.size() < BANNER_COUNT) {
                    // no more result, start again from the first page
                    if (AdConfig.isNetworkConnected()) {
                        WallpaperStore.setHotPageIndex(1);
                    }
                    banners.addAll(fetchBanners());
                    while (banners.size() > BANNER_COUNT) {
                        banners.remove(banners.size() - 1);
                    }
                }
                // Views may only be changed on the main thread, so the outcome is posted there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Fewer than 5 banners after the retry shows the error views and a
                        // NetworkErrorDialog. Nothing is shown once the activity is finishing.
                        if (host.isFinishing()) {
                            return;
                        }
                        if (banners.size() < BANNER_COUNT) {
                            rootView.findViewById(R.id.a5f).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.a5g).setVisibility(View.GONE);
                            rootView.findViewById(R.id.a5e).setBackgroundColor(host.getResources().getColor(R.color.fs));
                            host.showDialog(new NetworkErrorDialog(host));
                        } else if (!host.isFinishing()) {
                            viewPager.setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.a5i).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.a5g).setVisibility(View.GONE);
                            refreshBannerStatus();
                        }
                    }
                });
            }
        }).start();
    }

    private void refreshBannerStatus() {
        // Banners are matched to stored wallpapers by equals, and the first match supplies the
        // unlock state and watched-ads count.
        List<WallpaperInfo> repository = WallpaperStore.loadWallpapers();
        for (WallpaperInfo wallpaperInfo : banners) {
            for (WallpaperInfo inRepository : repository) {
                if (wallpaperInfo.equals(inRepository)) {
                    wallpaperInfo.isUnlocked = inRepository.isUnlocked;
                    wallpaperInfo.watchedAdsCount = inRepository.watchedAdsCount;
                    break;
                }
            }
        }
        // Hands the banner list to the adapter and redraws it.
        bannerAdapter.setWallpapers(banners);
        bannerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the unlock state each time the fragment becomes visible, so changes made
        // elsewhere show on return; before loading finishes the banner list may still be empty.
        refreshBannerStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued page moves; shutdownNow then interrupts and stops further ticks.
        handler.removeCallbacksAndMessages(null);
        scheduler.shutdownNow();
    }

    /**
     * An inner class, so it reaches the fragment's handler.
     */
    class AutoScrollTask implements Runnable {
        private AutoScrollTask() {
        }

        @Override
        public void run() {
            // Runs on the scheduler thread; the handler bumps the page on the main thread, where
            // it keeps growing and is wrapped only by the dot modulo.
            handler.obtainMessage().sendToTarget();
        }
    }

    /**
     * Sends the current hot page index with a page size of 5, advances the index, then POSTs and
     * parses data.medias. A failed request gives an empty list. A parse error ends the loop but
     * keeps the items already added. popularity is downloads plus views, so 120 and 30 give 150.
     */
    private List<WallpaperInfo> fetchBanners() {
        List<WallpaperInfo> results = new ArrayList<>();
        int pageIndex = WallpaperStore.getHotPageIndex();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", pageIndex);
            jsonObject.put("page_size", BANNER_COUNT);
        } catch (JSONException ignored) {
            // nothing to do here
        }
        // The index advances before the request, so a failed request still moves the next fetch to
        // the following page.
        pageIndex += 1;
        WallpaperStore.setHotPageIndex(pageIndex);
        HttpRequest request = new HttpRequest(WallpaperHelper.getHottestUrl(), HttpConnection.HttpMethod.POST, jsonObject);
        request.send();
        if (request.isSuccess()) {
            JSONObject responseJson = request.getResponseJson();
            try {
                JSONArray list = responseJson.getJSONObject("data").getJSONArray("medias");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject mediaInfo = list.getJSONObject(i);
                    WallpaperInfo wallpaperInfo = new WallpaperInfo();
                    // Every banner from this endpoint is marked hot.
                    wallpaperInfo.isHotWallpaper = true;
                    wallpaperInfo.popularity = mediaInfo.getInt("downloads") + mediaInfo.getInt("views");
                    wallpaperInfo.thumbnailUrl = mediaInfo.getJSONObject("images").getString("thumburl");
                    wallpaperInfo.hdUrl = mediaInfo.getJSONObject("images").getString("hdurl");
                    wallpaperInfo.mediaId = mediaInfo.getString("media_id");
                    results.add(wallpaperInfo);
                }
            } catch (JSONException | NullPointerException ignored) {
                // nothing to do here
            }
        }
        return results;
    }
}
