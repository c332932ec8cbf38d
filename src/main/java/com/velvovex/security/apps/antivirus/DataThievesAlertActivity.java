/*
 * Hosts a dialog that lists apps using data in the background, read from the "EXTRA_DETAIL_DATA"
 * intent extra, with their summed byte count highlighted in the message and up to five app icons.
 * The check button dismisses the dialog, counts the click, logs analytics and opens
 * MainPageActivity with the same list, while the close view only dismisses. Any dismissal finishes
 * the activity through the dismiss listener, and onStop finishes it too, so the host never
 * outlives its dialog.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;

public class DataThievesAlertActivity extends ThemedBaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarHelper.setup(this, 0, 0);

		DataThievesAlertDialog dialog = new DataThievesAlertDialog(this);
		// Every path that closes the dialog, including both buttons, ends here and finishes the
		// activity.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Logger.log("EXTERNAL_RR_CONTENT", "external data thieves content alert dismiss");
				finish();
			}
		});
		// Touches outside the dialog are ignored, so a stray tap cannot close the alert.
		dialog.setCanceledOnTouchOutside(false);

		showDialog(dialog);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen finishes the alert instead of keeping it to resume later, for example
		// when the check button starts MainPageActivity.
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the closing transition is skipped.
		overridePendingTransition(0, 0);
	}

	@Override
	protected int getCurrentTheme() {
		return R.style.j7;
	}

	/**
	 * Inner rather than static, so it can read the activity's intent and call the activity's
	 * dismissDialog.
	 */
	class DataThievesAlertDialog extends BaseDialog {

		private DataThievesAlertDialog(@NonNull Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			ArrayList<AppBackgroundUsageInfo> detailList = getIntent().getParcelableArrayListExtra("EXTRA_DETAIL_DATA");

			// A missing extra becomes an empty list, so the count and total are zero and no icon
			// slot is filled.
			if (detailList == null) {
				detailList = new ArrayList<>();
			}

			// Copied into a final variable because detailList is reassigned above and the click
			// listener must capture an effectively final one.
			final ArrayList<AppBackgroundUsageInfo> finalDataList = detailList;

			final int alertNum = detailList.size();
			long dataSize = 0;
			for (AppBackgroundUsageInfo appBackgroundUsageInfo : detailList) {
				// Two apps with 3,000,000 and 1,000,000 usageBytes give a dataSize of 4,000,000
				// before formatting.
				dataSize += appBackgroundUsageInfo.usageBytes;
			}

			// The same string is the format argument of R.string.jf and is also passed to
			// createSpannedText together with the color span.
			final String formattedSpeed = new MemorySizeFormatter(dataSize).formatted;

			setContentView(R.layout.d0);

			FlashButton checkButton = findViewById(R.id.x4);
			checkButton.setText(R.string.rt);
			checkButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.log("EXTERNAL_RR_CONTENT", "external data thieves content alert check button onClick");
					// Closes the dialog, whose dismiss listener then finishes the activity.
					DataThievesAlertActivity.this.dismissDialog();
					AlertCounter.handleClickAction();
					AnalyticsFacade.logEventWithParams(
							"External_Content_Clicked",
							"Placement_Content",
							"UserPresentDelayed_DataThievesExternal",
							"Placement_Content_Controller",
							"UserPresentDelayed_DataThievesExternal_Alert");

					Intent intent = new Intent(DataThievesAlertActivity.this, MainPageActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses a running MainPageActivity and clears the
					// activities above it rather than stacking a new one, and NO_ANIMATION
					// suppresses the transition.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DATA_THIEVES");
					intent.putExtra("EXTRA_DETAIL_DATA", finalDataList);
					intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
					intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", "UserPresentDelayed_DataThievesExternal");
					DataThievesAlertActivity.this.startActivity(intent);
					AnalyticsDispatcher.trackEvent("topic-1523342615701-158", "alert_click");
				}
			});

			findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Close only dismisses, with no click count, analytics or navigation.
					DataThievesAlertActivity.this.dismissDialog();
				}
			});

			((ImageView) findViewById(R.id.wv)).setImageResource(R.drawable.xq);

			((TextView) findViewById(R.id.ww)).setText(SpanTextHelper.createSpannedText(AppContext.getAppContext().getString(R.string.jf, formattedSpeed), formattedSpeed, new ForegroundColorSpan(ColorUtils.getColor(AppContext.getAppContext(), R.color.h8)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
			findViewById(R.id.wx).setVisibility(View.GONE);


			// Icons fill slots wz, x0, x1, x2 and x3 in list order, and slots past the app count
			// are left as the layout sets them.
			if (alertNum > 0) {
				ImageView icon0 = findViewById(R.id.wz);
				icon0.setImageDrawable(AppIconLoader.getAppIcon(detailList.get(0).packageName));
				icon0.setVisibility(View.VISIBLE);
			}

			if (alertNum > 1) {
				ImageView icon1 = findViewById(R.id.x0);
				icon1.setImageDrawable(AppIconLoader.getAppIcon(detailList.get(1).packageName));
				icon1.setVisibility(View.VISIBLE);
			}

			if (alertNum > 2) {
				ImageView icon2 = findViewById(R.id.x1);
				icon2.setImageDrawable(AppIconLoader.getAppIcon(detailList.get(2).packageName));
				icon2.setVisibility(View.VISIBLE);
			}

			if (alertNum > 3) {
				ImageView icon3 = findViewById(R.id.x2);
				icon3.setImageDrawable(AppIconLoader.getAppIcon(detailList.get(3).packageName));
				icon3.setVisibility(View.VISIBLE);
			}

			if (alertNum > 4) {
				ImageView icon4 = findViewById(R.id.x3);

				// exactly five apps show the fifth icon, more show a placeholder
				if (alertNum == 5) {
					icon4.setImageDrawable(AppIconLoader.getAppIcon(detailList.get(4).packageName));
					icon4.setVisibility(View.VISIBLE);
				} else {
					// With seven apps, slots one to four show the first four icons and this slot
					// shows the v4 drawable, so apps five to seven get no icon.
					icon4.setImageResource(R.drawable.v4);
					icon4.setVisibility(View.VISIBLE);
				}
			}
		}

	}
}
