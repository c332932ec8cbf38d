/*
 * Danger card that offers to clear the clipboard. It has the same shape as BrowsingHistoryCard: an
 * AutoBoosterViewHolder from the shared danger layout, one clear action on both the row and the
 * action button, and a popup menu to postpone the issue or hide it for good. Unlike the history
 * card, clearing happens on the calling thread, and the title shows a fixed count of one in the
 * accent color and bold.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;

public class ClipboardCard implements DangerItem {
    @Override
    public String getName() {
        return "Clipboard";
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.lt;
    }

    @Override
    public boolean isIgnorable() {
        return true;
    }

    @Override
    public boolean isVisible(BaseActivity activityContext) {
        return BrowsingHistoryUtils.hasClipboardRisk();
    }

    @Override
    public void onShown(BaseActivity activityContext) {

    }

    @Override
    public void enable(BaseActivity activityContext, CardEnableCallback callback) {
        // Clears on the calling thread before reporting success, so the clipboard is already empty
        // when the callback runs.
        BrowsingHistoryUtils.clearClipboard();
        callback.onResult(true);
    }

    @Override
    public void release() {

    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(BaseActivity activityContext) {
        return inflateViewHolder(activityContext);
    }

    public AutoBoosterViewHolder inflateViewHolder(BaseActivity activityContext) {
        View v = LayoutInflater.from(activityContext).inflate(getLayoutRes(), null);
        return new AutoBoosterViewHolder(v);
    }

    @Override
    public void bindViewHolder(final BaseActivity activityContext, RecyclerView.ViewHolder viewHolder, final int position, final CardActionCallback callback) {
        if (viewHolder instanceof AutoBoosterViewHolder) {
            bindView(activityContext, (AutoBoosterViewHolder) viewHolder, callback);
        }
    }

    private void bindView(final BaseActivity activityContext, final AutoBoosterViewHolder holder, final CardActionCallback callback) {
        // The count is fixed at 1; it fills the title and sets the length of the highlighted span.
        int clipCount = 1;
        String text = activityContext.getString(R.string.yd);
        // Highlight the formatted count inside the title.
        int start = text.indexOf("%d");
        // The offset of %d in the raw string is where the number starts in the formatted one, as
        // long as nothing before %d is itself formatted; with count 1, end is start + 1, so both
        // spans cover one digit.
        int end = start + String.valueOf(clipCount).length();
        SpannableString spannableString = new SpannableString(activityContext.getString(R.string.yd, clipCount));
        // EXCLUSIVE_EXCLUSIVE keeps the color and the bold from spreading to text inserted at
        // either edge.
        spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(activityContext, R.color.jh)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.iconView.setImageResource(R.drawable.vy);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.titleView.setText(spannableString);
        holder.subtitleView.setVisibility(View.GONE);
        holder.descriptionView.setText(R.string.yc);
        holder.actionButton.setText(R.string.gg);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBeforeIgnore and onAfterIgnore bracket the clear, which has finished by the
                // time onAfterIgnore runs; both calls are skipped when no callback is given.
                if (callback != null) {
                    callback.onBeforeIgnore();
                }
                BrowsingHistoryUtils.clearClipboard();
                if (callback != null) {
                    callback.onAfterIgnore();
                }
                AnalyticsFacade.logEventWithParams("Security_PageIssuesDetail_DangerCards_Clicked", "Content", "Clipboard privacy");
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        holder.actionButton.setOnClickListener(clickListener);
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second runnable records a permanent hide under the clipboard key, which
                // ClipboardIssue checks through shouldShowIssue.
                new CardPopupMenu(activityContext).showPopup(holder.moreButton, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLaterClicked();
                        }
                    }
                },new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null){
                            callback.onIgnoreConfirmed();
                        }
                        BrowsingHistoryUtils.hideIssueForever("SECURITY_ISSUE_TYPE_CLIPBOARD");
                    }
                });
            }
        });
    }
}
