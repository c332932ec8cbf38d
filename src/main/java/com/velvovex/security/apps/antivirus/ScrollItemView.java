/*
 * Stacks ScanItemView children vertically and animates them as a scrolling queue, with the top
 * item fully opaque and the next one at half alpha. Each time a non-last item reports that its tip
 * is shown, the top item fades out and is removed while the next two slide up. A ListItemListener
 * hears the index of each item that reaches the top, and when the last item's tip is shown. The
 * running flag gates these steps: startShowAnimation sets it, and reset clears it by cancelling
 * every animator before restoring all items to their start state.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ScrollItemView extends LinearLayout {

    private static final int MAX_ANIMATED_ITEMS = 2;
    private static final float HALF_ALPHA = 0.5f;
    private static final float FULL_ALPHA = 1.0f;

    private ListItemListener listItemListener;

    private List<ScanItemView> itemViews;

    /**
     * This is the index in itemViews of the item now at the top. It advances as items scroll away
     * and may end one past the last index.
     */
    private int currentIndexAtTop;

    /**
     * scrollAnimator holds only the latest scroll animator, while scrollAnimators keeps every one
     * still running so that all of them can be cancelled.
     */
    ValueAnimator showAnimator;
    ValueAnimator scrollAnimator;
    private final List<ValueAnimator> scrollAnimators = new ArrayList<>();
    ValueAnimator dismissAnimator;

    // 真正控制动画的流程
    private boolean running;


    public ScrollItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        itemViews = new ArrayList<>();
    }

    public ScrollItemView(Context context) {
        this(context, null);
    }

    public ScrollItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        itemViews = new ArrayList<>();
    }

    public void setListItemListener(ListItemListener listener) {
        listItemListener = listener;
    }

    /**
     * Appends the items as children, each hidden until an animation shows it; an empty list
     * changes nothing. Every item but the last advances the queue when its tip is shown, and only
     * the last one reports onLastItemShown.
     */
    public void setCustomScanItemViewList(List<ScanItemView> list) {
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                ScanItemView view = list.get(i);
                if (i < list.size() - 1) {
                    view.setTipViewAnimationListener(new ScanItemView.TipAnimationListener() {
                        @Override
                        public void onTipShown() {
                            // Checking running stops a tip that finishes after reset from starting
                            // a new scroll.
                            if (running)
                                scrollOutTopItem();
                        }
                    });
                } else {
                    view.setTipViewAnimationListener(new ScanItemView.TipAnimationListener() {
                        @Override
                        public void onTipShown() {
                            if (listItemListener != null)
                                listItemListener.onLastItemShown();
                        }
                    });
                }

                addView(view);
                view.setVisibility(INVISIBLE);

            }
            itemViews.addAll(list);
        }
    }

    /**
     * This needs at least two items, since items 0 and 1 are read without a size check.
     */
    public void startShowAnimation() {
        running = true;

        // 首先启动每个 item 的 start 动画
        for (ScanItemView itemView : itemViews) {
            itemView.start();
        }

        // 声明第一个和第二个 item 的显示动画，并且在动画结束后通知容器识别 item 滚动
        showAnimator = ValueAnimator.ofFloat(0, 1);
        showAnimator.setDuration(200);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // value runs from 0 to 1 over 200 ms, moving both items up from 30 px below their
                // place. At value 0.5, item 0 has content alpha 0.5 and item 1 has 0.25.
                float value = (float) animation.getAnimatedValue();

                itemViews.get(0).setContentViewAlpha(FULL_ALPHA * value);

                itemViews.get(0).setTranslationY(30f * (1 - value));
                itemViews.get(1).setContentViewAlpha(HALF_ALPHA * value);
                itemViews.get(1).setTranslationY( 30f * (1 - value));
            }
        });
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

                itemViews.get(0).setVisibility(VISIBLE);
                itemViews.get(0).setContentViewAlpha(0);
                itemViews.get(1).setVisibility(VISIBLE);
                itemViews.get(1).setContentViewAlpha(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Index 0 is reported here because no scroll step has run yet.
                if (listItemListener != null)
                    listItemListener.onItemScrolledToTop(0);
            }
        });

        showAnimator.start();
    }

    public void reset() {
        cancelAnimations();
        // Items removed by scrolling are added back in list order, hidden and fully opaque, with
        // the top index back at 0.
        removeAllViews();
        for (ScanItemView view : itemViews) {
            view.reset();
            view.setVisibility(INVISIBLE);
            view.setContentViewAlpha(1.0f);
            view.setAlpha(1.0f);
            addView(view);
        }
        invalidate();
        currentIndexAtTop = 0;
    }

    public ScanItemView getCurrentTopItemView() {
        // Returns null when there are no items, and clamps an index past the end to the last item;
        // with three items and currentIndexAtTop at 3, it returns item 2.
        return itemViews.isEmpty() ? null :
                ( currentIndexAtTop < itemViews.size() ? itemViews.get(currentIndexAtTop) : itemViews.get(itemViews.size() - 1));
    }

    private void scrollOutTopItem() {
        if (!itemViews.isEmpty()) {
            final ScanItemView topItem = getCurrentTopItemView();
            dismissAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    topItem,
                    PropertyValuesHolder.ofFloat("alpha", topItem.getAlpha(), 0.0f),
                    PropertyValuesHolder.ofFloat("translationY", 0, -30));
            dismissAnimator.setDuration(200);
            dismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeView(topItem);
                }
            });
            dismissAnimator.start();

            // Only the next MAX_ANIMATED_ITEMS items move. With currentIndexAtTop 2 and six items,
            // items 3 and 4 get positions 0 and 1, and item 5 is skipped.
            for (int i = this.currentIndexAtTop + 1; i < itemViews.size(); i++) {
                ScanItemView itemView = itemViews.get(i);
                int top = i - (this.currentIndexAtTop + 1);
                if (top < MAX_ANIMATED_ITEMS)
                    animateItemToTop(itemView, top);
            }
        }
    }

    /**
     * Position 0 is the item becoming the new top, and its content alpha rises from half to full.
     * Position 1 is the item behind it, which fades its progress view in and its content up to
     * half alpha. Each item moves up by its own height over the 200 ms.
     */
    private void animateItemToTop(final ScanItemView item, final int position) {
        scrollAnimator = ValueAnimator.ofFloat(0, 1);
        scrollAnimator.setDuration(200);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                item.setTranslationY(-value * item.getHeight());

                if (position == 0) {
                    item.setContentViewAlpha(value * HALF_ALPHA + HALF_ALPHA);
                } else if (position == 1) {
                    item.setProgressViewAlpha(value);
                    item.setContentViewAlpha(HALF_ALPHA * value);
                }

            }
        });

        scrollAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                item.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing itself from the list here keeps scrollAnimators limited to animators
                // that are still running.
                scrollAnimators.remove(animation);
                if (!running)
                    return;
                // The translation is cleared because the old top item is removed from the vertical
                // layout when its own 200 ms dismiss animation ends, and that moves the remaining
                // items up in the layout itself.
                item.setTranslationY(0);
                if (position == 0) {
                    // Only the item taking the top spot advances the index and notifies the
                    // listener, so each scroll step reports at most once.
                    currentIndexAtTop++;
                    if (!running)
                        return;
                    Logger2.debug("xzx", "scrollItemView onItemScrollToTop currentIndexAtTop:" + currentIndexAtTop);
                    if (listItemListener != null)
                        listItemListener.onItemScrolledToTop(currentIndexAtTop);
                }
            }
        });
        scrollAnimators.add(scrollAnimator);
        scrollAnimator.start();
    }

    /**
     * running is cleared first so that no pending callback starts new work. Listeners are removed
     * before cancel so that end callbacks do not fire, which also keeps scrollAnimators from being
     * changed while it is iterated.
     */
    private void cancelAnimations() {
        running = false;
        if (showAnimator != null) {
            showAnimator.removeAllUpdateListeners();
            showAnimator.removeAllListeners();
            showAnimator.cancel();
        }

        if (scrollAnimator != null) {
            scrollAnimator.removeAllUpdateListeners();
            scrollAnimator.removeAllListeners();
            scrollAnimator.cancel();
        }

        for (ValueAnimator animator : scrollAnimators) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }
        scrollAnimators.clear();

        // The dismiss animator keeps its listener, and cancel runs onAnimationEnd, so the fading
        // top item is removed now, before reset adds every item back.
        if (dismissAnimator != null) {
            dismissAnimator.removeAllUpdateListeners();
            dismissAnimator.cancel();
        }
    }

    public interface ListItemListener {
        void onItemScrolledToTop(int index);

        void onLastItemShown();
    }
}
