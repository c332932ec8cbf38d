/*
 * Entrance card with no animation. It inflates a title and subtitle; playEntrance reports
 * onEntranceFinished at once and playExit reports onExitStarted at once. After cancel sets
 * stopped, both calls do nothing. The card itself serves as both the entrance view and the label
 * container.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlainEntranceCard extends LinearLayout implements EntranceView {

  private TextView labelTitle;
  private TextView labelSubtitle;

  private EntranceListener entranceListener;
  private boolean stopped;

  public PlainEntranceCard(Context context) {
    super(context);
    initViews(context);
  }

  public PlainEntranceCard(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public PlainEntranceCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
    return this;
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

  /**
   * Calls back synchronously, so with no interstitial the activity's listener calls playExit
   * before this method returns.
   */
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

    if (entranceListener != null) {
      entranceListener.onExitStarted();
    }
  }

  @Override
  public void cancel() {
    // Only blocks future calls, as this card never has an animation in progress.
    stopped = true;
  }

  private void initViews(Context context) {
    inflate(context, R.layout.lf, this);
    labelTitle = (TextView) findViewById(R.id.ami);
    labelSubtitle = (TextView) findViewById(R.id.amj);
  }
}
