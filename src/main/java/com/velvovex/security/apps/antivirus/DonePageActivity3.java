/*
 * Builds the done page: a toolbar, an entrance card added to the km container, and a list of cards
 * for the module. The entrance card reports its end to the listener here, which plays the exit
 * either at once or through the interstitial helper. The exit start then collapses the app bar,
 * shrinks the list spacing and logs the page view. The expanded flag turns true only when the
 * collapse animation ends. Until then the kn view consumes touches, app bar offsets leave the
 * labels alone and pull-down logging stays off.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.app.ActionBar;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class DonePageActivity3 extends DonePageBaseActivity {

  public static final String EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR = "EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR";

  private static final int MAX_CARD_COUNT = 10;
  private static final long DURATION_COLLAPSE = 275;
  private static final long DURATION_FADE_OUT = 375;
  private static final long DURATION_ITEM_ANIMATION = 300;

  /**
   * False until collapseAppBar's animation ends. It gates the touch listener, the label fading on
   * app bar offset and the pull-down log.
   */
  private boolean expanded;

  private AppBarLayout appBar;
  private RecyclerView recycler;
  private SpacingItemDecoration decoration;
  private CardListAdapter adapter;

  private EntranceView entranceCard;
  private InterstitialAdHelper interstitial;

  /**
   * Runs the delayed alert check posted from onPostResume.
   */
  private Handler handler3 = new Handler();

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.b5);
    // The interstitial helper is created only when remove-ads is not purchased and interstitials
    // are enabled; every later use checks it for null.
    if(!IapManager.getInstance().isRemoveAdsPurchased()
        && PromoteUtil.isInterstitialAdEnabled()){
      interstitial = new InterstitialAdHelper(this, moduleName, getContentName());
    }



    Toolbar toolbar= (Toolbar) findViewById(R.id.f8);
    toolbar.setTitleTextColor(ColorCompat.getColor(this, R.color.le));
    toolbar.setTitle(toolbarTitle);
    toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.gp, null));
    setSupportActionBar(toolbar);
    ActionBar actionBar;
    if ((actionBar = getSupportActionBar()) != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    findViewById(R.id.kn).setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so the kn view swallows touches until the app bar has
        // collapsed.
        return !expanded;
      }
    });

    FrameLayout listWrapper = (FrameLayout)findViewById(R.id.kf);
    toolbar.setBackgroundColor(ColorCompat.getColor(this, R.color.hj));
    listWrapper.setBackgroundColor(ColorCompat.getColor(this, R.color.hj));

    entranceCard = new PlainEntranceCard(this);
    entranceCard.setLabelTitle(labelTitle);
    entranceCard.setLabelSubtitle(labelSubtitle);
    entranceCard.setEntranceListener(new EntranceListener() {
      @Override
      public void onEntranceFinished() {
        // Does not play the exit if the activity is already finishing.
        if (!isFinishing()) {

          if(interstitial == null){
            entranceCard.playExit();
          }else{
            // With an interstitial, the exit waits for the runnable given to
            // displayInterstitialAd.
            interstitial.displayInterstitialAd(new Runnable() {
              @Override
              public void run() {
                entranceCard.playExit();
              }
            });
          }
        }
      }

      @Override
      public void onExitStarted() {
        if (!isFinishing()) {

          // The collapse and spacing animations start together with the card's exit.
          collapseAppBar();

          shrinkItemSpacing();

          EventLogger.logEventWithParams("DonePage_Viewed",
              "Entrance", moduleName,
              "Content", getContentName(),
              "origin", origin,
              "IsNetworkConnected", String.valueOf(SystemUtils.isNetworkConnected()));
          AnalyticsTracker.track("donepage_viewed");

          AnalyticsTracker.track("topic-1523342642189-159", "cardlist_viewed");
          if(interstitial != null && interstitial.isAdViewed()){
            AnalyticsTracker.track("topic-1523342642189-159", "cardlist_viewed_from_interstitial");
          }
        }
      }
    });
    entranceCard.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            // Removes itself on the first layout pass, so the entrance plays once, after the view
            // has been laid out. removeOnGlobalLayoutListener exists only from API 16; older
            // versions use the deprecated name.
            if (Build.VERSION.SDK_INT < 16) {
              entranceCard.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
              entranceCard.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            if (!isFinishing()) {
              entranceCard.playEntrance();
            }
          }
        }
    );
    ((ViewGroup) findViewById(R.id.km)).addView(entranceCard.getEntranceView());

    if(interstitial!=null){

      // A runnable that plays the exit is also handed to loadInterstitialAd, besides the one given
      // to displayInterstitialAd.
      interstitial.loadInterstitialAd(new Runnable() {
        @Override
        public void run() {
          entranceCard.playExit();
        }
      });
    }

    appBar = (AppBarLayout)findViewById(R.id.kg);
    recycler = (RecyclerView)findViewById(R.id.kk);
    recycler.setLayoutManager(new LinearLayoutManager(this));
    recycler.setHasFixedSize(true);
    RecyclerView.ItemAnimator itemAnimations = new CardItemAnimator() {
      @Override
      protected void animateRemoveImpl(RecyclerView.ViewHolder holder, int direction) {
        ViewAnimator.animate(holder.itemView)
            .translationX(-holder.itemView.getRootView().getWidth())
            .setInterpolator(interpolator)
            .setListener(new CardItemAnimator.RemoveAnimatorListener(holder))
            .start();
      }
    };
    // Add, remove, move and change animations all run for 300 ms.
    itemAnimations.setAddDuration(DURATION_ITEM_ANIMATION);
    itemAnimations.setRemoveDuration(DURATION_ITEM_ANIMATION);
    itemAnimations.setMoveDuration(DURATION_ITEM_ANIMATION);
    itemAnimations.setChangeDuration(DURATION_ITEM_ANIMATION);
    recycler.setItemAnimator(itemAnimations);

    adapter = new CardListAdapter(this, DonePageListManager.getInstance().getItemList(moduleName));
    decoration = new SpacingItemDecoration(
        getResources().getDimensionPixelSize(R.dimen.oi),
        getResources().getDimensionPixelSize(R.dimen.oh), false);
    recycler.addItemDecoration(decoration);
    recycler.setAdapter(adapter);
    recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Once expanded, the first scroll with dy >= 0 logs the pull-down and unregisters this
        // listener, so the event is logged at most once.
        if (dy >= 0 && expanded) {
          recycler.removeOnScrollListener(this);
          EventLogger.logEvent("DonePage_PullDown");
        }
      }
    });
    appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Before the collapse ends, offset changes leave the labels untouched.
        if (expanded) {
          int titleHeight = DonePageActivity3.this.entranceCard.getLabelTitleView().getHeight();
          int subtitleHeight = DonePageActivity3.this.entranceCard.getLabelSubtitleView().getHeight();
          int contentHeight = titleHeight + subtitleHeight;
          // Fades 1.8 times faster than the offset and clamps at 0. With range 600 and
          // getDimension of ma at 100, offset -250 gives 1 - 250 * 1.8 / 500 = 0.1.
          float alpha = 1f - (float) Math.abs(offset) * 1.8f / (appBarLayout.getTotalScrollRange() - BitmapUtils.getDimension(R.dimen.ma));
          if (alpha < 0) {
            alpha = 0;
          }
          // Opacity follows alpha squared while scale follows alpha, so the labels fade faster
          // than they shrink: alpha 0.5 gives opacity 0.25 at half size.
          DonePageActivity3.this.entranceCard.getLabelTitleView().setAlpha(alpha * alpha);
          DonePageActivity3.this.entranceCard.getLabelTitleView().setScaleX(alpha);
          DonePageActivity3.this.entranceCard.getLabelTitleView().setScaleY(alpha);

          DonePageActivity3.this.entranceCard.getLabelSubtitleView().setAlpha(alpha * alpha);
          DonePageActivity3.this.entranceCard.getLabelSubtitleView().setScaleX(alpha);
          DonePageActivity3.this.entranceCard.getLabelSubtitleView().setScaleY(alpha);
          // Lifts the subtitle by up to half of the label height plus dimen ok. The halving is
          // integer division: title 50, subtitle 30 and ok 20 give -50, so alpha 0 moves the
          // subtitle 50 px up.
          DonePageActivity3.this.entranceCard.getLabelSubtitleView().setTranslationY(
              (1f - alpha) * (-(contentHeight + DonePageActivity3.this.getResources().getDimensionPixelSize(R.dimen.ok)) / 2)
          );

          // setElevation exists only from API 21. The toolbar gets a 4 dp shadow only when the app
          // bar is scrolled by its whole range.
          if (Build.VERSION.SDK_INT >= 21) {
            if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
              toolbar.setElevation(BitmapUtils.dipToPx(4));
            } else {
              toolbar.setElevation(0);
            }
          }
        }
      }
    });

    MainInterstitialAdUtil.preloadMainInterstitialAd();
  }

  @Override
  protected String getContentName() {
    return "CardList";
  }

  @Override
  public void onResume() {
    super.onResume();

    // 300 ms after each resume, cards whose isValid is false are removed, with their removal
    // animated.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        adapter.removeInvalidCards();
      }
    }, 300);
    // Runs the interstitial's close callback on resume whenever one is set.
    if(interstitial!=null && interstitial.getCloseCallback()!=null){
      interstitial.getCloseCallback().run();
    }
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    // After 2 s the pending content is offered to DonePageAlertPlacement, unless the activity is
    // finishing by then.
    handler3.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!isFinishing()) {
          DonePageAlertPlacement.getInstance().tryToShowContent(DonePageActivity3.this,
              PendingContentStore.getInstance().getPending());
        }
      }
    }, 2000 );
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      case android.R.id.home: {
        // Up navigation logs the back press the same way onBackPressed does, then finishes.
        EventLogger.logEvent("DonePage_BackBtn_Clicked");
        MainInterstitialAdUtil.logDonePageBackPressed();
        finish();
        return true;
      }
      case R.id.asn:
        ScanServiceLauncher.launch(Boolean.valueOf(false));
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    MainInterstitialAdUtil.logDonePageBackPressed();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // clearCards calls onShown on every remaining card. cancel sets the entrance card's stopped
    // flag, so its later playEntrance and playExit calls return early.
    adapter.clearCards();
    if (entranceCard != null) {
      entranceCard.cancel();
    }
    if(interstitial!=null){
      interstitial.cancel();
    }
  }

  /**
   * Shrinks the app bar linearly from its current height to dimen og over 275 ms by editing its
   * layout params on each frame. For example, from 600 to 200 px, a fraction of 0.5 gives 400.
   */
  private void collapseAppBar() {
    final ViewGroup.LayoutParams layoutParams = appBar.getLayoutParams();
    final int startHeight = appBar.getHeight();
    final int endHeight = getResources().getDimensionPixelSize(R.dimen.og);
    ValueAnimator fadeOut = ValueAnimator.ofFloat(0f, 1f);
    fadeOut.setDuration(DURATION_COLLAPSE);
    fadeOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float progress = animation.getAnimatedFraction();
        layoutParams.height = (int) (startHeight - (startHeight - endHeight) * progress);
        appBar.requestLayout();
      }
    });
    fadeOut.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Only here does the page count as expanded.
        expanded = true;
      }
    });
    fadeOut.start();
  }

  /**
   * As the value runs from 1 to 0, top spacing is endTop + 10 * offset and bottom spacing is
   * endTop + offset, where endTop is the current bottom spacing. With top 40 and bottom 10, offset
   * starts at 30, giving top 310 and bottom 40, and both spacings end at 10.
   */
  private void shrinkItemSpacing() {
    final int startTop = decoration.getTopSpacing();
    final int endTop = decoration.getBottomSpacing();
    ValueAnimator animOffset = ValueAnimator.ofFloat(1f, 0f);
    animOffset.setDuration(DURATION_FADE_OUT);
    animOffset.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int offset = (int) ((startTop - endTop) * (float) animation.getAnimatedValue());
        decoration.setTopSpacing(endTop + 10 * offset);
        decoration.setBottomSpacing(endTop + offset);
        // Marks the cached decoration offsets dirty so each frame's new spacing is applied.
        recycler.invalidateItemDecorations();
      }
    });
    animOffset.start();
  }

  @Override
  public void setStatusBarColor() {
    // From API 19, after StatusBarHelper's setup and tint, the main container's top padding grows
    // by the status bar height, moving its content down by that amount.
    if (Build.VERSION.SDK_INT >= 19) {
      StatusBarHelper.setup(this);
      StatusBarHelper.tint(this, 0x2c);
      FrameLayout mainContainer = (FrameLayout) findViewById(R.id.kl);
      mainContainer.setPadding(mainContainer.getPaddingLeft(),
          mainContainer.getPaddingTop() + StatusBarHelper.getStatusBarHeight((Context) this),
          mainContainer.getPaddingRight(),
          mainContainer.getPaddingBottom());
    }
  }
}
