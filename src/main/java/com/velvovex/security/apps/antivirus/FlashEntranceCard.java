/*
 * Entrance card that animates in stages. After a 600 ms delay the label container rises and fades
 * in while a flash circle plays. When the circle finishes, LineFireworkView steps run in a chain,
 * and the end of the last step reports onEntranceFinished. playExit then slides the labels up and
 * reports onExitStarted when the slide begins. Every callback checks the stopped flag set by
 * cancel, so a cancelled card stops the chain at its next step.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.module.donepage.view.FlashCircleView;
import com.bridazo.test.module.donepage.view.LineFireworkView;

public class FlashEntranceCard extends PercentRelativeLayout implements EntranceView {

  private static final long FADE_IN_DURATION = 600;
  private static final long CARD_ANIM_DELAY = 600;
  private static final long EXIT_ANIM_DURATION = 480;

  private TextView labelTitle;
  private TextView labelSubtitle;
  private View labelContainer;
  private FlashCircleView flashCircle;

  private EntranceListener entranceListener;
  private boolean stopped;

  public FlashEntranceCard(Context context) {
    super(context);
    initViews(context);
  }

  public FlashEntranceCard(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public FlashEntranceCard(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  @Override
  public View getEntranceView() {
    return this;
  }

  @Override
  public View getLabelTitleView() {
    return labelTitle;
  }

  @Override
  public View getLabelSubtitleView() {
    return labelSubtitle;
  }

  @Override
  public View getLabelContainerView() {
    return labelContainer;
  }

  @Override
  public void setLabelTitle(CharSequence title) {
    labelTitle.setText(title);
  }

  @Override
  public void setLabelSubtitle(CharSequence subtitle) {
    labelSubtitle.setText(subtitle);
  }

  @Override
  public void setEntranceListener(EntranceListener listener) {
    entranceListener = listener;
  }

  @Override
  public void playEntrance() {
    if (stopped) {
      return;
    }

    // set initial state
    labelSubtitle.setPadding(0, 30, 0, 0);

    // Over 600 ms, after the same 600 ms delay the circle gets, the container moves from 50 px
    // down to 0, its alpha goes from 0 to 1 and the subtitle padding from 30 to 0. At progress 0.5
    // that is 25 px, alpha 0.5 and padding 15.
    ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
    va.setDuration(FADE_IN_DURATION);
    va.setStartDelay(CARD_ANIM_DELAY);
    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        if (stopped) {
          return;
        }

        float progress = (float) animation.getAnimatedValue();
        labelContainer.setTranslationY(50 * (1f - progress));
        labelContainer.setAlpha(progress);
        labelSubtitle.setPadding(0, (int) (30 * (1f - progress)), 0, 0);
      }
    });
    va.start();

    flashCircle.setAnimDelay(CARD_ANIM_DELAY);
    flashCircle.setAnimationListener(new FlashCircleView.AnimationListener() {
      @Override
      public void onFinished() {
        // The circle is hidden even on a cancelled card; only the firework chain is skipped.
        flashCircle.setVisibility(GONE);

        if (stopped) {
          return;
        }

        final LineFireworkView tickView1 = (LineFireworkView) findViewById(R.id.ame);
        // The end of this step starts the line and the second tick together. The second tick,
        // passed 520, finishes the entrance when it ends; the line, passed 240, has no listener.
        tickView1.playFirework(new LineFireworkView.FireworkListener() {
          @Override
          public void onFireworkEnd() {
            if (stopped) {
              return;
            }

            final LineFireworkView lineView = (LineFireworkView) findViewById(R.id.amf);
            final LineFireworkView tickView2 = (LineFireworkView) findViewById(R.id.amg);
            lineView.playFirework(null, 240);
            tickView2.playFirework(new LineFireworkView.FireworkListener() {
              @Override
              public void onFireworkEnd() {
                if (stopped) {
                  return;
                }

                if (entranceListener != null) {
                  entranceListener.onEntranceFinished();
                }
              }
            }, 520);
          }
        }, 0);
      }
    });
    flashCircle.start();
  }

  @Override
  public void playExit() {
    if (stopped) {
      return;
    }

    RelativeLayout.LayoutParams labelContainerParams = (RelativeLayout.LayoutParams) labelContainer.getLayoutParams();
    // Example: top margin 300 px, ma 100 px and density 2 give -300 + 100 - 12 = -212, so the
    // container slides 212 px up.
    int offsetY = (int) (-labelContainerParams.topMargin + getResources().getDimensionPixelSize(R.dimen.ma) - 6 * getResources().getDisplayMetrics().density);
    ObjectAnimator animator = ObjectAnimator.ofFloat(labelContainer, "translationY", 0f, offsetY);
    animator.setInterpolator(new EaseInInterpolator());
    animator.setDuration(EXIT_ANIM_DURATION);
    // onExitStarted fires when the slide actually starts after this 400 ms delay, so the
    // activity's collapse begins together with the slide.
    animator.setStartDelay(400);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        if (stopped) {
          return;
        }

        if (entranceListener != null) {
          entranceListener.onExitStarted();
        }
      }
    });
    animator.start();
  }

  @Override
  public void cancel() {
    stopped = true;
  }

  private void initViews(Context context) {
    inflate(context, R.layout.ld, this);
    labelTitle = (TextView) findViewById(R.id.ami);
    labelSubtitle = (TextView) findViewById(R.id.amj);
    labelContainer = findViewById(R.id.amh);
    flashCircle = (FlashCircleView) findViewById(R.id.amd);
  }
}
