package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The upper panel of the lock screens: a pager whose first page shows the locked app's icon and
 * label, followed by one page per ad or content view added to it.
 */
public class PresentationPanelArea extends FrameLayout {

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onScrollStateChanged(int state);
    }

    private ViewPager pager;
    private LinearLayout contentPage;
    private ImageView iconView;
    private TextView labelView;
    private final List<View> adViews = new ArrayList<>();
    private final List<Object> ads = new ArrayList<>();
    private PagerAdapter adapter;

    public PresentationPanelArea(Context context) {
        super(context);
    }

    public PresentationPanelArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PresentationPanelArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setup(Context context, final PageChangeListener listener) {
        contentPage = new LinearLayout(context);
        contentPage.setOrientation(LinearLayout.VERTICAL);
        contentPage.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        contentPage.addView(iconView);
        contentPage.addView(labelView);

        pager = new ViewPager(context);
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return 1 + adViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = position == 0 ? contentPage : adViews.get(position - 1);
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        pager.setAdapter(adapter);
        if (listener != null) {
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    listener.onScrollStateChanged(state);
                }
            });
        }
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(Drawable icon, String label) {
        iconView.setImageDrawable(icon);
        labelView.setText(label);
    }

    public int getAdsPagerCurrentItem() {
        return pager == null ? 0 : pager.getCurrentItem();
    }

    /** Back to the app page. */
    public void reset() {
        if (pager != null) {
            pager.setCurrentItem(0, false);
        }
    }

    public void onResume() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Keeps the ad; with select set, it is also the one shown. */
    public void addAd(Object ad, boolean select) {
        if (!ads.contains(ad)) {
            ads.add(ad);
        }
        if (select) {
            selectAd(ad);
        }
    }

    public void selectAd(Object ad) {
        int index = ads.indexOf(ad);
        if (index >= 0 && index < adViews.size() && pager != null) {
            pager.setCurrentItem(index + 1, true);
        }
    }

    public void addAdView(View view) {
        adViews.add(view);
        onResume();
    }

    public void clearAds() {
        ads.clear();
        adViews.clear();
        onResume();
        reset();
    }

    public void refreshAds() {
        onResume();
    }

    public void animateAds(Animation animation) {
        if (pager != null) {
            pager.startAnimation(animation);
        }
    }

    public void recycle() {
        clearAds();
        if (pager != null) {
            pager.clearOnPageChangeListeners();
        }
    }
}
