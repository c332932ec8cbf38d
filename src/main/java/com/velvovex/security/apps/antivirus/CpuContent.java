package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.cpucooler.recommendrule.CpuUserPresentDynamicContent;

/**
 * Card of the "Cpu" content on the lock screen and the app lock page: it shows the temperature,
 * and its button opens the CPU cooler once the user unlocks.
 */
public class CpuContent implements ContentPresenter, AppLockContent {
    static final String PREFS_NAME = "optimizer_cpu_content";
    static final String PREF_KEY_LAST_DISPLAY_TIME = "PREF_KEY_CPU_LAST_DISPLAY_TIMESTAMP";

    private final String contentUri;

    /**
     * @param contentUri notified on a click; null where nobody observes the card
     */
    public CpuContent(String contentUri) {
        this.contentUri = contentUri;
    }

    @Override
    @NonNull
    public String getContentKey() {
        return "Cpu";
    }

    @Override
    @Nullable
    public View createContentView(@Nullable final StringListener listener) {
        return buildView(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onContentKey("Cpu");
                }
            }
        });
    }

    @Override
    @Nullable
    public View createLockScreenView(@Nullable final ActionCallback listener) {
        return buildView(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onContentKey("Cpu");
                }
            }
        });
    }

    private View buildView(final Runnable onClicked) {
        Context context = AppContext.getAppContext();
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(PREF_KEY_LAST_DISPLAY_TIME, System.currentTimeMillis()).apply();
        View view = LayoutInflater.from(context).inflate(R.layout.js, null);
        ((ImageView) view.findViewById(R.id.i6)).setImageResource(R.drawable.jx);
        int temperature = (int) BatteryStatusProvider.getInstance().getTemperature();
        ((TextView) view.findViewById(R.id.i7)).setText(AppSettings.isCelsiusTemperatureUnit(context)
                ? temperature + context.getString(R.string.a4i)
                : (int) BatteryEstimator.celsiusToFahrenheit(temperature) + context.getString(R.string.a4j));
        ((TextView) view.findViewById(R.id.agh)).setText(R.string.cpu_content_description);
        Button button = (Button) view.findViewById(R.id.i9);
        button.setText(R.string.u0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentManager.registerDynamicContent(new CpuUserPresentDynamicContent());
                if (!TextUtils.isEmpty(contentUri)) {
                    AppContext.getAppContext().getContentResolver().notifyChange(Uri.parse(contentUri), null);
                }
                onClicked.run();
            }
        });
        return view;
    }

    @Override
    public void startContent() {
    }

    @Override
    public void releaseContent() {
    }

    @Override
    public void release() {
    }
}
