/*
 * Wraps a Lottie animation view inflated into this frame. setLottiePath or loadLottie loads a
 * composition from the app's assets asynchronously and attaches it rewound to the start. show
 * makes the views visible and plays from the beginning, and stopAnimation cancels playback.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.velvovex.security.apps.antivirus.Logger2;
import com.velvovex.security.apps.antivirus.R;

public class LottieView extends FrameLayout {
  private static final String TAG = "LOTTIE_VIEW";

  private LottieAnimationView animationView;

  public LottieView(Context context) {
    super(context);
    init(context);
  }

  public LottieView(Context context,
      AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public LottieView(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    inflate(context, R.layout.k5, this);
    animationView = (LottieAnimationView) findViewById(R.id.aj9);
  }


  public void setLottiePath(String lottiePath) {
    try {
      // The composition is attached later, in the callback; the catch only covers errors raised
      // while starting the load.
      LottieComposition.Factory.fromAssetFileName(getContext(), lottiePath,
          new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
              animationView.setComposition(composition);
              animationView.setProgress(0f);
              // Image assets referenced by the composition are looked up under the "lottie" assets
              // folder.
              animationView.setImageAssetsFolder("lottie");
            }
          });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same loading as setLottiePath, but it uses a caller-supplied context and logs failures instead
   * of printing them.
   */
  public void loadLottie(final Context context, final String path) {
    try {
      LottieComposition.Factory.fromAssetFileName(context, path,
          new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
              animationView.setComposition(composition);
              animationView.setProgress(0f);
              animationView.setImageAssetsFolder("lottie");
            }
          });
    } catch (Exception e) {
      Logger2.e(TAG, "setLottiePath(), lottiePath = " + path + ", exception msg = " + e.getMessage());
    }
  }


  public void show () {
    show(false);
  }

  public void show(boolean repeat) {
    setVisibility(VISIBLE);

    try {
      // Any failure while starting playback hides the whole container.
      animationView.setVisibility(VISIBLE);
      animationView.loop(repeat);
      animationView.setProgress(0f);
      animationView.playAnimation();
    } catch (Exception e) {
      setVisibility(GONE);
      e.printStackTrace();
    }
  }

  public void stopAnimation () {
    animationView.cancelAnimation();
  }
}
