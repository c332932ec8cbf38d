/*
 * Pages through wallpapers in a ViewPager that appears endless: getCount reports
 * Integer.MAX_VALUE, and every position maps onto the page list by modulo. setWallpapers builds
 * one WallpaperPage per wallpaper, and each page inflates its view and starts its image load once.
 * instantiateItem and destroyItem then attach and detach those same views. setWallpapers triggers
 * no refresh, so pages a pager already shows are not rebuilt by it.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.smartlocker.wallpaper.WallpaperInfo;

import java.util.ArrayList;
import java.util.List;

public class WallpaperPagerAdapter extends PagerAdapter {

    /**
     * Ads needed for a hot wallpaper, read once. Every page shows its progress against this count,
     * whatever the wallpaper's kind.
     */
    private int unlockCount;
    private Context context;
    private List<WallpaperPage> pages = new ArrayList<>();

    public WallpaperPagerAdapter(Context context) {
        this.context = context;
        this.unlockCount = WallpaperHelper.getHotAdsCount();
    }

    public void setWallpapers(List<WallpaperInfo> wallpapers) {
        // An empty list is ignored, and the old pages stay.
        if (!wallpapers.isEmpty()) {
            pages.clear();
            for (WallpaperInfo info : wallpapers) {
                pages.add(new WallpaperPage(info));
            }
        }
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is enough here.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        position = toPageIndex(position);
        // Positions are mapped to pages the same way as in instantiateItem, so the matching shared
        // view is removed.
        container.removeView(pages.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        position = toPageIndex(position);
        // One view serves every position that maps to the same page, for example positions 1 and 4
        // with 3 pages. A view can have only one parent, so it is detached from any current parent
        // before being added.
        ViewGroup parent = (ViewGroup) pages.get(position).getView().getParent();
        if (parent != null) {
            parent.removeView(pages.get(position).getView());
        }
        container.addView(pages.get(position).getView());
        return pages.get(position).getView();
    }

    private int toPageIndex(int position) {
        // For example, 3 pages and position 7 give page 1.
        position = position % pages.size();
        return position;
    }

    class WallpaperPage {

        WallpaperInfo info;
        ImageView imageView;
        View view;

        private WallpaperPage(final WallpaperInfo info) {
            this.info = info;
            // Inflated once per page, with the application context and no parent.
            view = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.fu, null);
            imageView = (ImageView) view.findViewById(R.id.a69);
            TextView countText = (TextView) view.findViewById(R.id.a6b);
            // Shows watched ads over unlockCount, for example "1/3".
            countText.setText(info.watchedAdsCount + "/" + unlockCount);
            TextView orderText = (TextView) view.findViewById(R.id.a6d);
            orderText.setText(String.valueOf(info.order));
            // When no ads are needed, the view holding the progress is hidden.
            if (unlockCount <= 0) {
                view.findViewById(R.id.a6a).setVisibility(View.GONE);
            }
            // Loads the HD image and shows the smaller thumbnailUrl image as a preview meanwhile;
            // whichever load finishes first hides the same view.
            GlideRegistry.with(context)
                    .load(info.hdUrl)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .thumbnail(GlideRegistry.with(context).load(info.thumbnailUrl)
                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .noAnimation()
                            .noTransform()
                            .listener(new ImageLoadListener<String, ImageResource>() {
                                @Override
                                public boolean onException(Exception e, String model,
                                                           ImageTarget<ImageResource> target,
                                                           boolean isFirstResource) {

                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(ImageResource resource, String model,
                                                               ImageTarget<ImageResource> target,
                                                               boolean isFromMemoryCache,
                                                               boolean isFirstResource) {
                                    view.findViewById(R.id.a6_).setVisibility(View.GONE);
                                    return false;
                                }
                            }))
                    .listener(new ImageLoadListener<String, ImageResource>() {
                        @Override
                        public boolean onException(Exception e, String model,
                                                   ImageTarget<ImageResource> target,
                                                   boolean isFirstResource) {

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(ImageResource resource, String model,
                                                       ImageTarget<ImageResource> target,
                                                       boolean isFromMemoryCache,
                                                       boolean isFirstResource) {
                            view.findViewById(R.id.a6_).setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WallpaperCropActivity.class);
                    // Opens the crop screen for this page's wallpaper.
                    intent.putExtra("EXTRA_WALLPAPER_INFO", info);
                    context.startActivity(intent);
                }
            });
        }

        public View getView() {
            return view;
        }
    }
}
