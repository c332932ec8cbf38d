/*
 * Entrance card that starts fully transparent with both labels hidden and fades in as its exit
 * step. A non-empty title shows the title and dims the subtitle to 0.54 opacity. A non-empty
 * subtitle shows the subtitle at full opacity while no title is visible, so the order of the two
 * setters decides the result. playEntrance reports the end at once, playExit starts the fade and
 * reports the exit start, and cancel turns both into no-ops.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FadeEntranceCard extends LinearLayout implements EntranceView {

  private TextView labelTitle;
  private TextView labelSubtitle;
  private AppCompatImageView moduleIcon;

  private EntranceListener entranceListener;
  private boolean stopped;

  public FadeEntranceCard(Context context) {
    super(context);
    initViews(context);
  }

  public FadeEntranceCard(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public FadeEntranceCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  public void setModuleIcon(String moduleName) {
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
    return this;
  }

  @Override
  public void setLabelTitle(CharSequence title) {
    if (!TextUtils.isEmpty(title)) {
      labelTitle.setVisibility(VISIBLE);

      // The subtitle is dimmed only after a non-empty title has been made visible.
      labelSubtitle.setAlpha(0.54f);
    }

    labelTitle.setText(title);
  }

  @Override
  public void setLabelSubtitle(CharSequence subtitle) {
    if (!TextUtils.isEmpty(subtitle)) {
      labelSubtitle.setVisibility(VISIBLE);
    }


    labelSubtitle.setText(subtitle);

    if (labelTitle.getVisibility() == GONE) {
      labelSubtitle.setAlpha(1f);
    }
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

    if (entranceListener != null) {
      entranceListener.onEntranceFinished();
    }
  }

  @Override
  public void playExit() {
    if (stopped) {
      return;
    }

    // Fades the whole card from transparent to opaque over 375 ms. onExitStarted follows
    // immediately, without waiting for the fade.
    ObjectAnimator va = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
    va.setDuration(375L);
    va.setInterpolator(new EaseOutInterpolator());
    va.start();

    if (entranceListener != null) {
      entranceListener.onExitStarted();
    }
  }

  @Override
  public void cancel() {
    stopped = true;
  }

  private void initViews(Context context) {
    inflate(context, R.layout.lg, this);
    labelTitle = (TextView) findViewById(R.id.amn);
    labelSubtitle = (TextView) findViewById(R.id.amo);
    moduleIcon = (AppCompatImageView) findViewById(R.id.amm);

    // Labels stay gone until non-empty text is set, so empty text leaves a label hidden.
    labelTitle.setVisibility(GONE);
    labelSubtitle.setVisibility(GONE);

    setAlpha(0f);
  }
}
