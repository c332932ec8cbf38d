/*
 * A contract for a view that animates an entrance and an exit around a title and subtitle label,
 * reports its progress to an EntranceListener, and can be cancelled.
 */
package com.velvovex.security.apps.antivirus;

import android.view.View;

public interface EntranceView {

    public View getEntranceView();

    public View getLabelTitleView();

    public View getLabelSubtitleView();

    public View getLabelContainerView();

    public void setLabelTitle(CharSequence title);

    public void setLabelSubtitle(CharSequence subtitle);

    public void setEntranceListener(EntranceListener entranceListener);

    public void playEntrance();

    public void playExit();

    public void cancel();
}
