package net.vallara.ads.base;

import android.content.Context;
import android.os.Handler;

import com.velvovex.security.apps.antivirus.AdAdapter;
import com.velvovex.security.apps.antivirus.AdConfig;
import com.velvovex.security.apps.antivirus.CodedError;
import com.velvovex.security.apps.antivirus.BaseAd;

import java.util.List;

/**
 * Base of the banner (express) adapters: AdAdapter's load cycle under the names these adapters
 * call. The registry builds them like any other adapter, and their listeners, outside the
 * adapter's own class, report results through it.
 */
public abstract class AcbExpressAdapter extends AdAdapter {
    public static final Handler workerHandler = backgroundHandler;
    public static final Handler uiHandler = mainHandler;

    /** The vendor's config; the same object as adItem. */
    public AdConfig vendorConfig;

    protected AcbExpressAdapter(Context context, AdConfig vendorConfig) {
        super(context, vendorConfig);
    }

    /** AdAdapter's constructor runs this, before the subclass's own fields are set. */
    @Override
    public final void initAdapter() {
        vendorConfig = adItem;
        configureDefaults();
    }

    public abstract void configureDefaults();

    @Override
    public final boolean isAvailable() {
        return isSdkInitialized();
    }

    protected abstract boolean isSdkInitialized();

    @Override
    public final void doLoad() {
        onLoad();
    }

    public abstract void onLoad();

    public void notifyAdsLoaded(List<BaseAd> ads) {
        notifySuccess(ads);
    }

    public void notifyLoadFailed(CodedError error) {
        notifyFailed(error);
    }
}
