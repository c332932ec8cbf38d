/*
 * Shows a full-screen system overlay that reports how many notifications were blocked, grouped by
 * app package, with buttons to read them or dismiss. show() tallies blocked notifications, fills
 * the card and attaches the view to the WindowManager. The first layout pass then fades in a dark
 * scrim, slides the card down from above the screen and may request a native ad. The card expands
 * to reveal the ad only after both the slide-in has ended and an ad has arrived, in either order.
 * dismiss() releases ads, slides the card out and removes the window, and the showing flag guards
 * both paths.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class NotificationOrganizerAlertView extends RelativeLayout {
  private static final String TAG = "NotificationOrganizerAlertView";
  /**
   * Scrim alpha at full fade-in: (int)(255 * 0.54 + 0.5) = (int)138.2 = 138, about 54% opacity.
   */
  private static final int    MAX_SCRIM_ALPHA       = (int) (0xff * 0.54 + 0.5);
  /**
   * Summed with EXTRA_OFFSET in createHeightAnimator as extra pixels the card gains when it
   * expands for an ad.
   */
  private static final int    HORIZONTAL_OFFSET     = SystemUtils.dpToPx(64);
  private static final int    EXTRA_OFFSET          = SystemUtils.dpToPx(42);

  /**
   * True from a successful addView until dismiss() begins; ad callbacks read it to drop results
   * that arrive after dismissal.
   */
  public boolean showing;

  private WindowManager windowManager;
  private WindowManager.LayoutParams windowParams;

  /**
   * Card expansion animator, built when the slide-in ends and started by whichever comes last, the
   * slide-in end or the ad load. It is null before then and after dismiss().
   */
  private ValueAnimator slideInAnimator;
  /**
   * Set once an ad is placed in adContainer, and it tells the slide-in end handler to start the
   * expansion at once.
   */
  private boolean hasAd;

  private View     overlayView, cardContainer, titleView;
  private ImageView mainIcon, closeButton, overflowIcon;
  private TextView titleText, messageText, moreText;
  private ViewGroup appIconsContainer, adContainer;
  private View shadowView;
  private ImageView firstAppIcon, secondAppIcon, thirdAppIcon;
  private Button laterButton, readButton;

  private List<NativeAdAdapter> ads = new ArrayList<>();
  /**
   * Blocked-notification count per package name; its keys also decide which app icons the card
   * shows.
   */
  private HashMap<String, Integer> countsByCategory = new HashMap<>();
  /**
   * Non-null only while an ad request is pending, which keeps loadPromoteAd from starting a second
   * request.
   */
  private NativeAdRequest adLoader;

  public NotificationOrganizerAlertView(Context context) {
    super(context);
    initialize(context);
  }

  public NotificationOrganizerAlertView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context);
  }

  public NotificationOrganizerAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initialize(context);
  }

  private void initialize(Context context) {
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    windowParams = new WindowManager.LayoutParams();
    // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlay windows, and older
    // versions use TYPE_PHONE.
    windowParams.type = android.os.Build.VERSION.SDK_INT > 25 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams
        .TYPE_PHONE;
    windowParams.format = PixelFormat.RGBA_8888;
    windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    windowParams.gravity = Gravity.START | Gravity.TOP;
    windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    // API 21 and up also get translucent status and navigation bars so the scrim can extend behind
    // them.
    if (Build.VERSION.SDK_INT >= 21) {
      windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
          WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
          WindowManager.LayoutParams.FLAG_FULLSCREEN |
          WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
          WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
          WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
    } else {
      windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
          WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
          WindowManager.LayoutParams.FLAG_FULLSCREEN |
          WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
    }

    // Inflates into this view itself, so the findViewById calls below search the inflated layout.
    LayoutInflater.from(context).inflate(R.layout.kv, this);

    overlayView = findViewById(R.id.akf);
    titleView = findViewById(R.id.aki);
    shadowView = overlayView.findViewById(R.id.z0);
    cardContainer = findViewById(R.id.akg);
    adContainer = (ViewGroup) findViewById(R.id.akh);

    mainIcon = (ImageView) findViewById(R.id.ako);
    closeButton = (ImageView) findViewById(R.id.akl);
    // The close button dismisses without logging a click event, unlike the two action buttons.
    closeButton.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        dismiss();
      }
    });
    titleText = (TextView) findViewById(R.id.akk);
    messageText = (TextView) findViewById(R.id.akp);
    appIconsContainer = (ViewGroup) findViewById(R.id.akr);
    firstAppIcon = (ImageView) findViewById(R.id.aks);
    secondAppIcon = (ImageView) findViewById(R.id.akt);
    thirdAppIcon = (ImageView) findViewById(R.id.aku);
    moreText = (TextView) findViewById(R.id.akq);
    overflowIcon = (ImageView) findViewById(R.id.akv);
    laterButton = (Button) findViewById(R.id.akw);
    readButton = (Button) findViewById(R.id.akx);
  }

  private void updateContent() {
    titleText.setText(AppTitleUtils.getTitle());
    laterButton.setText(R.string.p3);
    readButton.setText(R.string.vt);

    // With no categories nothing below runs, and the message and icons keep whatever they showed
    // before.
    Set<String> categories = countsByCategory.keySet();
    if (!categories.isEmpty()) {
      List<String> list = new ArrayList<>();
      list.addAll(categories);
      // Sums the counts across all packages, so {a: 2, b: 3} gives 5.
      int total = 0;
      for (String c : list) {
        total += countsByCategory.get(c);
      }
      String finalMessage = getResources().getString(R.string.rm, total);
      // Styles the first place the total's digits appear: with total 12 found at index i, the
      // spans cover i to i + 2. If the digits are absent, the text is set unstyled.
      int tempStart = finalMessage.indexOf(String.valueOf(total));
      SpannableString styledString = new SpannableString(finalMessage);
      if (tempStart >= 0) {
        styledString.setSpan(new TypefaceSpan("sans-serif"), tempStart, tempStart + String.valueOf(total).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledString.setSpan(new StyleSpan(Typeface.BOLD), tempStart, tempStart + String.valueOf(total).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledString.setSpan(new ForegroundColorSpan(Color.parseColor("#4ebc56")), tempStart, tempStart + String.valueOf(total).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      messageText.setText(styledString);
      // Keys come from a HashMap, so which package lands in which icon slot has no fixed order.
      // One package shows its own icon as the main icon. Two or more show a generic drawable with
      // up to three small icons, and three or more also show the overflow icon.
      switch (list.size()) {
        case 1:
          ImageRequestBuilder builder0 = (ImageRequestBuilder) ImageLoader.createRequest(getContext());
          builder0.load(list.get(0)).into(mainIcon);
          moreText.setVisibility(GONE);
          appIconsContainer.setVisibility(GONE);
          overflowIcon.setVisibility(GONE);
          break;
        case 2:
          mainIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.jf, null));
          appIconsContainer.setVisibility(VISIBLE);
          moreText.setVisibility(GONE);
          overflowIcon.setVisibility(GONE);
          ImageRequestBuilder request0 = (ImageRequestBuilder) ImageLoader.createRequest(getContext());
          request0.load(list.get(0)).into(firstAppIcon);
          ImageRequestBuilder request1 = (ImageRequestBuilder) ImageLoader.createRequest(getContext());
          request1.load(list.get(1)).into(secondAppIcon);
          // Clears a third icon that an earlier, larger set may have left behind.
          thirdAppIcon.setImageDrawable(null);
          break;
        case 3:
          mainIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.jf, null));
          appIconsContainer.setVisibility(VISIBLE);
          moreText.setVisibility(GONE);
          overflowIcon.setVisibility(VISIBLE);
          ImageRequestBuilder request = (ImageRequestBuilder) ImageLoader.createRequest(getContext());
          request.load(list.get(0)).into(firstAppIcon);
          ImageRequestBuilder request2 = (ImageRequestBuilder) ImageLoader.createRequest(getContext());
          request2.load(list.get(1)).into(secondAppIcon);
          ImageRequestBuilder request3 = (ImageRequestBuilder) ImageLoader.createRequest(getContext());
          request3.load(list.get(2)).into(thirdAppIcon);
          break;
        default:
          mainIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.jf, null));
          appIconsContainer.setVisibility(VISIBLE);
          moreText.setVisibility(GONE);
          overflowIcon.setVisibility(VISIBLE);
          ImageRequestBuilder requestA = (ImageRequestBuilder) ImageLoader.createRequest(getContext());
          requestA.load(list.get(0)).into(firstAppIcon);
          ImageRequestBuilder requestB = (ImageRequestBuilder) ImageLoader.createRequest(getContext());
          requestB.load(list.get(1)).into(secondAppIcon);
          ImageRequestBuilder requestC = (ImageRequestBuilder) ImageLoader.createRequest(getContext());
          requestC.load(list.get(2)).into(thirdAppIcon);
          break;
      }
    }
  }

  public void show() {
    // Each blocked notification adds 1 to its package's count, so three from one package and one
    // from another give counts 3 and 1.
    List<BlockedNotificationInfo> blockedList = AuthorizationState.getBlockedNotifications(true);
    for (BlockedNotificationInfo info : blockedList) {
      if (countsByCategory.get(info.packageName) == null) {
        countsByCategory.put(info.packageName, 1);
      } else {
        countsByCategory.put(info.packageName, countsByCategory.get(info.packageName) + 1);
      }
    }
    updateContent();
    // A second show() while visible only refreshes the content; the window and entrance animations
    // are set up once.
    if (!showing) {
      setTranslationY(0);
      try {
        // If addView throws, the exception is swallowed and showing stays false, so a later show()
        // tries again.
        windowManager.addView(this, windowParams);
        showing = true;

        EventLogger.logEvent("NotiOrganizer_Alert_Viewed");

        // The entrance animation needs measured sizes, so it starts from the first global layout
        // callback after attaching.
        getViewTreeObserver().addOnGlobalLayoutListener(getListener());
      } catch (Exception ignored) {
      }
    }
  }

  private void showCardAnimation() {
    int screenHeight = ((WindowManager) MainApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

    // Starts the card far enough above the screen to be hidden, then slides it to 0 over 667 ms.
    // For example, screen 1920, card y 200 and height 400 give -(1920 - 200 + 400) = -2120.
    ValueAnimator slideIn = ValueAnimator.ofFloat(-(screenHeight - cardContainer.getY() + cardContainer.getHeight()), 0);
    slideIn.setInterpolator(new DecelerateInterpolator());
    slideIn.setDuration(667);
    slideIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        cardContainer.setTranslationY(value);
      }
    });
    slideIn.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animator) {
        // The card was made INVISIBLE during the first layout so it does not appear at its final
        // place before sliding.
        cardContainer.setVisibility(VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        // The action buttons get their listeners only after the slide-in, so until then only the
        // close button responds.
        laterButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            EventLogger.logEventWithParams("NotiOrganizer_Alert_Clicked", "ClickContent", "later");
            dismiss();
          }
        });
        readButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            EventLogger.logEventWithParams("NotiOrganizer_Alert_Clicked", "ClickContent", "read");
            // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start the list screen from it.
            Intent intent = new Intent(MainApplication.getAppContext(), BlockedNotificationListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getAppContext().startActivity(intent);
            dismiss();
          }
        });

        // Built here because the card's laid-out width and height are known by now. If the ad
        // already arrived, expansion starts at once; otherwise the ad callback starts it.
        createHeightAnimator();
        if (hasAd) {
          slideInAnimator.start();
        }
      }
    });
    slideIn.start();
  }

  private ViewTreeObserver.OnGlobalLayoutListener getListener() {
    return new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        // Removing the listener first keeps later layout passes, such as those from setViewHeight,
        // from restarting the entrance sequence. API levels below 16 only have the older
        // removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT < 16) {
          overlayView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
          overlayView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // The card is hidden and collapsed to the title's height, so it starts as just its title
        // strip and grows later for an ad.
        cardContainer.setVisibility(INVISIBLE);
        setViewHeight(cardContainer, titleView.getHeight());
        ValueAnimator scrimAnimator = ValueAnimator.ofFloat(0, 1);
        scrimAnimator.setInterpolator(new LinearInterpolator());
        scrimAnimator.setDuration(333);
        scrimAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float fraction = (float) valueAnimator.getAnimatedValue();
            // Rounds alpha to the nearest integer: halfway through, 138 * 0.5 + 0.5 = 69.5, which
            // truncates to 69.
            int alpha = (int) (MAX_SCRIM_ALPHA * fraction + 0.5f);
            int scrimColor = Color.argb(alpha, 0, 0, 0);
            overlayView.setBackgroundColor(scrimColor);
          }
        });
        scrimAnimator.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animator) {
            showCardAnimation();
            // Ads are requested only when the remove-ads purchase is absent; without an ad, the
            // card never expands.
            if (!IapManager.getInstance().isRemoveAdsPurchased()) {
              loadPromoteAd();
            }
          }
        });
        if (Build.VERSION.SDK_INT < 16) {
          cardContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
          cardContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        scrimAnimator.start();
      }
    };
  }

  public void dismiss() {
    if (showing) {
      // Cleared before the slide-out, so late ad callbacks see showing false and destroy their ads
      // instead of displaying them.
      showing = false;
      // Counts reset here, so the next show() tallies from zero.
      countsByCategory.clear();
      for (NativeAdAdapter adItem : ads) {
        adItem.destroy();
      }
      ads.clear();
      hasAd = false;
      // Dropping the expansion animator keeps a later ad callback from starting it; a new one is
      // built after the next slide-in.
      if (slideInAnimator != null) {
        slideInAnimator = null;
      }
      ObjectAnimator slideOut = ObjectAnimator.ofFloat(cardContainer, "translationY", 0, -getHeight());
      slideOut.setDuration(300);
      slideOut.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          // Restores the collapsed height and hides the ad area, so the next show() starts from
          // the same state as the first.
          setViewHeight(cardContainer, titleView.getHeight());
          adContainer.setVisibility(GONE);
          shadowView.setVisibility(GONE);
          try {
            windowManager.removeViewImmediate(NotificationOrganizerAlertView.this);
          } catch (Exception ignored) {
          }
        }
      });
      slideOut.start();
    }
  }

  private void createHeightAnimator() {
    // Expanded height is half the card width plus both offsets plus the current height. For
    // example, width 1000, offsets totalling 212 and height 300 give 500 + 212 + 300 = 1012.
    int horizontalMargin = HORIZONTAL_OFFSET + EXTRA_OFFSET;
    int initialHeight = cardContainer.getHeight();
    int finalHeight = cardContainer.getWidth() / 2 + horizontalMargin + initialHeight;

    slideInAnimator = ValueAnimator.ofInt(initialHeight, finalHeight);
    slideInAnimator.setInterpolator(new DecelerateInterpolator());
    slideInAnimator.setDuration(667);
    slideInAnimator.addListener(new AnimatorListenerAdapter(){
      @Override public void onAnimationStart(Animator animation) {
        adContainer.setVisibility(VISIBLE);
        shadowView.setVisibility(VISIBLE);

        // The buttons stop taking clicks while the card grows and take them again when it ends.
        closeButton.setClickable(false);
        laterButton.setClickable(false);
        readButton.setClickable(false);
      }

      @Override public void onAnimationEnd(Animator animation) {
        closeButton.setClickable(true);
        laterButton.setClickable(true);
        readButton.setClickable(true);
      }
    });
    slideInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        setViewHeight(cardContainer, animatedValue);
      }
    });
  }

  private void loadPromoteAd() {
    // Only one request runs at a time; both callbacks reset the field to allow the next load.
    if (adLoader == null) {
      adLoader = AdLoaderFactory.createLoader("PromoteCard");
      adLoader.load(1, new NativeAdRequest.NativeAdListener() {
        @Override
        public void onNativeAdsLoaded(final NativeAdRequest adLoader, List<NativeAdAdapter> nativeAdList) {
          NotificationOrganizerAlertView.this.adLoader = null;
          Logger2.debug("onAdReceived list = " + nativeAdList);
          // A null or empty result leaves the card collapsed.
          if (nativeAdList == null || nativeAdList.isEmpty()) {
            return ;
          }
          // The overlay was dismissed while loading, so the ads are destroyed rather than kept.
          if (!showing) {
            for (NativeAdAdapter lateAd : nativeAdList) {
              lateAd.destroy();
            }
            return ;
          }
          ads.addAll(nativeAdList);
          // This local adContainer shadows the field, which is reached below through
          // NotificationOrganizerAlertView.this.
          NativeAdContainer adContainer = new NativeAdContainer(MainApplication.getAppContext());
          final View contentView = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.h1, null);
          adContainer.setContentView(contentView);

          View actionView = contentView.findViewById(R.id.a9z);
          adContainer.setAdActionView(actionView);

          TextView bodyView = (TextView) contentView.findViewById(R.id.a9x);
          adContainer.setAdBodyView(bodyView);

          AcbNativeAdIconView iconView = (AcbNativeAdIconView) contentView.findViewById(R.id.a9v);
          iconView.setBitmapConfig(Bitmap.Config.RGB_565);
          adContainer.setAdIconView(iconView);

          TextView titleView = (TextView) contentView.findViewById(R.id.a9w);
          adContainer.setAdTitleView(titleView);

          AcbNativeAdPrimaryView primaryView = (AcbNativeAdPrimaryView) contentView.findViewById(R.id.a9y);
          // The ad image height is the card width / 1.9, so a 950 px card gives 500 px.
          setViewHeight(primaryView, (int) (cardContainer.getWidth() / 1.9f));
          primaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
          adContainer.setAdPrimaryView(primaryView);

          ViewGroup adChoiceView = (ViewGroup) contentView.findViewById(R.id.ed);
          adContainer.setAdChoiceView(adChoiceView);

          // The listener set here calls loadPromoteAd again, requesting a new ad through this same
          // path.
          nativeAdList.get(0).setExpireListener(new NativeAdAdapter.AdClickListener() {
            @Override
            public void onLoaded(BaseAd baseAd) {
              loadPromoteAd();
            }
          });
          adContainer.fillAd(nativeAdList.get(0));

          // Removes any earlier ad view first, so a reloaded ad replaces the previous one.
          NotificationOrganizerAlertView.this.adContainer.removeAllViews();
          NotificationOrganizerAlertView.this.adContainer.addView(adContainer);
            // If the slide-in has already ended, slideInAnimator exists and expansion starts now;
            // otherwise the slide-in end handler starts it.
            hasAd = true;
            if (slideInAnimator != null && showing) {
              slideInAnimator.start();
            }
            EventLogger.logEvent("NotiOrganizer_Alert_Ads_Viewed");
        }

        @Override public void onNativeAdsFailed(NativeAdRequest adLoader, CodedError error) {
          NotificationOrganizerAlertView.this.adLoader = null;
        }
      });
    }
  }

  /**
   * Writes the height back through setLayoutParams, which requests a new layout.
   */
  private void setViewHeight(View view, int height) {
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    layoutParams.height = height;
    view.setLayoutParams(layoutParams);
  }

  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    // Back key events are consumed, so the overlay closes only through its buttons.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    return super.dispatchKeyEvent(event);
  }
}
