/*
 * Builds the Battery content card and handles its button. createContentView logs a view event and
 * stamps the display time into shared preferences. It then inflates a layout with an icon, a
 * colored battery temperature line, a label and a button. Clicking the button logs a click,
 * registers a BatteryDynamicContent, signals a change on the URI passed to the constructor and
 * reports the Battery key to the listener. The preference file and key are package-visible because
 * BatteryContentCreator reads the same timestamp to space out displays.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.batterysaver.recommendrule.BatteryDynamicContent;

public class BatteryContent implements ContentPresenter {
    static final String prefKeyLastDisplayTimestamp = "PREF_KEY_BATTERY_LAST_DISPLAY_TIMESTAMP";
    static final String prefsName = "optimizer_battery_content";
    /**
     * This is the key handed to findPresenter, and Uri.parse reads it on each click, so it must be
     * a URI string.
     */
    private String contentUri;

    @Override
    @NonNull
    public String getContentKey() {
        return "Battery";
    }

    @Override
    public void releaseContent() {

    }

    public BatteryContent(String key) {
        this.contentUri = key;
    }

    @Override
    @Nullable
    public View createContentView(@Nullable final StringListener listener) {
        AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", "SmartLock_Battery");
        // Stored every time a view is requested, before it is built.
        // BatteryContentCreator.isValid measures its TimeIntervalInHour gap from this value.
        SettingsManager.create(MainApplication.getAppContext(), prefsName).saveLong(prefKeyLastDisplayTimestamp, System.currentTimeMillis());
        return createView(listener);
    }

    @Override
    public void startContent() {

    }

    private View createView(StringListener listener) {
        return buildView(listener);
    }

    private View buildView(final StringListener listener) {
        // No parent is passed, so the returned view is unattached and the caller decides where to
        // place it.
        View view = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.js, null);
        ((ImageView) view.findViewById(R.id.i6)).setImageDrawable(VectorDrawableCompat.create(MainApplication.getAppContext().getResources(), R.drawable.sl, null));
        ((TextView) view.findViewById(R.id.i7)).setText(buildMessage());
        ((TextView) view.findViewById(R.id.agh)).setText(MainApplication.getAppContext().getString(R.string.dk));
        Button contentButton = (Button) view.findViewById(R.id.i9);
        contentButton.setText(MainApplication.getAppContext().getString(R.string.ic));
        contentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BatteryContent.this.handleClick(listener);
            }
        });
        return view;
    }

    /**
     * The float reading is truncated, so 37.6 becomes 37. Any negative reading is replaced by 40,
     * the same fallback BatteryContentCreator uses.
     */
    private SpannableString buildMessage() {
        int temperature = (int) BatteryMonitor.getInstance().getTemperature();
        if (temperature < 0) {
            temperature = 40;
        }
        String text;
        if (SettingsProvider.isCelsiusTemperatureUnit(MainApplication.getAppContext())) {
            text = String.valueOf(temperature) + MainApplication.getAppContext().getString(R.string.a4i);
        } else {
            // Fahrenheit is computed from the already truncated Celsius value and then truncated
            // again. So 40 becomes 104, and 37 becomes 98 (from 98.6).
            text = String.valueOf((int) celsiusToFahrenheit((float) temperature)) + MainApplication.getAppContext().getString(R.string.a4j);
        }
        SpannableString spannableString = new SpannableString(text);
        // The span covers the whole string, number and unit alike.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f44336")), 0, text.length(), 17);
        return spannableString;
    }

    private float celsiusToFahrenheit(float temperatureInCelsius) {
        return (1.8f * temperatureInCelsius) + 32.0f;
    }

    /**
     * listener may be null because createContentView accepts null; the analytics, registration and
     * change notification still run in that case.
     */
    private void handleClick(StringListener listener) {
        AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", "SmartLock_Battery");
        ContentManager.registerDynamicContent(new BatteryDynamicContent(2));
        MainApplication.getAppContext().getContentResolver().notifyChange(Uri.parse(this.contentUri), null);
        if (listener != null) {
            listener.onContentKey("Battery");
        }
    }
}
