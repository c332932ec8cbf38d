/*
 * Describes a danger card that offers to turn on the call reminder, and binds its buttons. The
 * host builds the holder via createViewHolder, fills it in bindViewHolder and calls enable to
 * switch the feature on. The card click does the same directly through
 * SettingsProvider.applyCallAndMessageReminder, while the more button can hide the issue for good.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public class CallAssistantCard implements DangerItem {

	@Override
	public RecyclerView.ViewHolder createViewHolder(BaseActivity context) {
		return createRealTimeIssueViewHolder(context);
	}

	public RealTimeIssueViewHolder createRealTimeIssueViewHolder(BaseActivity context) {
		// A null parent means the layout's root is inflated without any container's layout params.
		return new RealTimeIssueViewHolder(LayoutInflater.from(context).inflate(getLayoutRes(), null));
	}

	@Override
	public void bindViewHolder(BaseActivity context, RecyclerView.ViewHolder holder, int itemPosition,
                               CardActionCallback actions) {
		// Holders of any other type are left unbound.
		if (holder instanceof RealTimeIssueViewHolder) {
			RealTimeIssueViewHolder vh = (RealTimeIssueViewHolder) holder;
			bindCard(context, vh, actions);
		}
	}

	@Override
	public boolean isIgnorable() {
		return true;
	}

	@Override
	public String getName() {
		return "CallAssistant";
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.lt;
	}

	@Override
	public void onShown(BaseActivity context) {
	}

	@Override
	public boolean isVisible(BaseActivity context) {
		return SettingsProvider.isCallReminderOpened(context);
	}

	@Override
	public void enable(final BaseActivity context, CardEnableCallback listener) {

		// SDK_INT above 22 is where runtime permissions apply; only the first entry of each
		// permission array is checked.
		boolean needRequestPermission = Build.VERSION.SDK_INT > 22
				&& (!PermissionUtils.hasPermission(PermissionUtils.PHONE_PERMISSIONS[0])
				|| !PermissionUtils.hasPermission(PermissionUtils.CONTACT_PERMISSIONS[0]));

		// When a permission is missing, the reminder is not switched on here; the permission
		// screen is opened instead, yet the callback still gets true, just as on the direct path.
		if (needRequestPermission) {
			Intent intent = new Intent(context, CallBlockerSpreadActivity.class);
			intent.putExtra("EXTRA_FROM_SCAN_RESULT", "scanResult");
			context.startActivity(intent);
			listener.onResult(true);
		} else {
			SettingsProvider.applyCallAndMessageReminder(context, true);
			listener.onResult(true);
		}
	}

	@Override
	public void release() {
	}

	private void bindCard(final BaseActivity context, final RealTimeIssueViewHolder holder, final CardActionCallback actions) {

		holder.iconView.setImageResource(R.drawable.vx);
		holder.statusIcon.setVisibility(View.INVISIBLE);
		holder.titleView.setText(R.string.er);
		holder.subtitleView.setText(R.string.gs);
		holder.subtitleView.setVisibility(View.VISIBLE);
		holder.descriptionView.setText(R.string.y8);
		holder.actionButton.setText(R.string.su);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ignore callbacks bracket the settings change, and each is skipped when
				// actions is null.
				if (actions != null) {
					actions.onBeforeIgnore();
				}
				SettingsProvider.applyCallAndMessageReminder(context, true);
				if (actions != null) {
					actions.onAfterIgnore();
				}

				EventLogger.logEventWithParams("Security_PageIssuesDetail_DangerCards_Clicked", "Content", "Call Assistant");
			}
		};

		holder.itemView.setOnClickListener(listener);

		holder.actionButton.setOnClickListener(listener);

		holder.moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IgnoreConfirmPopup popup = new IgnoreConfirmPopup(context);
				popup.showPopup(holder.moreButton, new Runnable() {
					@Override
					public void run() {
						if (actions != null) {
							actions.onLaterClicked();
						}
					}
				}, new Runnable() {
					@Override
					public void run() {
						if (actions != null) {
							actions.onIgnoreConfirmed();
						}
						// Same key that CallAssistantCardProvider.shouldShow checks, so hiding it
						// stops the provider from offering this card.
						SecurityUtils.hideIssueForever("SECURITY_ISSUE_TYPE_CALL_ASSISTANT");
					}
				});
			}
		});
	}
}
