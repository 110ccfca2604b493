package com.fw.basemodules.ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.fw.basemodules.ad.loader.instance.AdInstance;
import com.fw.basemodules.ad.loader.listener.AdListener;
import com.fw.basemodules.ad.loader.model.AdAdapter;
import com.fw.basemodules.ad.loader.model.AdCacheEntry;
import com.fw.basemodules.ad.loader.model.NativeAdAdapter;
import com.fw.basemodules.ad.provider.ConfigProvider;
import com.fw.basemodules.config.model.AdConfig;
import com.fw.basemodules.config.model.AdSource;

import standin.ads.AdNetwork;

/**
 * Loads an ad for one ad id: asks the sources of the id's config for a fill in order, caches the
 * first fill with its price and reports it loaded; with no config, no fill or no answer within
 * the timeout it reports a failure. Callbacks come on the main thread after load() returns.
 */
public class AdRequest {

    public static final int ERROR_NO_FILL = 1;
    public static final int ERROR_TIMEOUT = 2;

    protected final Context context;
    protected final int adId;
    protected AdListener listener;
    private long timeout = 30000L;
    private boolean finished;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            fail(ERROR_TIMEOUT);
        }
    };

    public AdRequest(Context context, int adId) {
        this.context = context;
        this.adId = adId;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final AdConfig config = new ConfigProvider(context).findConfig(adId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestStarted();
                if (config == null) {
                    fail(ERROR_NO_FILL);
                } else {
                    handler.postDelayed(timeoutTask, timeout);
                    requestSource(config, 0);
                }
            }
        });
    }

    private void requestSource(final AdConfig config, final int index) {
        final AdSource source = config.getAdSource(index);
        if (source == null) {
            fail(ERROR_NO_FILL);
            return;
        }
        AdNetwork.requestFill(source.getPlacementId(), source.getPrice(), new AdNetwork.FillCallback() {
            @Override
            public void onFill(AdNetwork.Fill fill) {
                if (!finished) {
                    finished = true;
                    handler.removeCallbacks(timeoutTask);
                    AdInstance ad = new AdInstance(adId, config, fill.placementId, fill.price);
                    onLoaded(config.getAdType() == 1 ? new NativeAdAdapter(context, ad, fill, listener)
                            : new AdAdapter(context, ad, fill, listener));
                }
            }

            @Override
            public void onNoFill(String message) {
                if (!finished) {
                    listener.onRequestError(index, "", message);
                    requestSource(config, index + 1);
                }
            }
        });
    }

    private void fail(int errorCode) {
        if (!finished) {
            finished = true;
            handler.removeCallbacks(timeoutTask);
            listener.onAdFailed(errorCode);
        }
    }

    /** Caches the loaded ad under the id and reports it. */
    protected void onLoaded(AdAdapter adapter) {
        AdCache.getInstance().putEntry(adId, new AdCacheEntry(adapter));
        listener.onAdLoaded(adapter.ad);
    }

    /** Shows the id's cached ad once; false when there is none or it expired. */
    public boolean show(ViewGroup container) {
        AdCacheEntry entry = AdCache.getInstance().removeEntry(adId);
        return entry != null && entry.adapter.show(container);
    }
}
