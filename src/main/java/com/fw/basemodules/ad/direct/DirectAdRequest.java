package com.fw.basemodules.ad.direct;

import android.content.Context;

import com.fw.basemodules.ad.loader.AdRequest;
import com.fw.basemodules.ad.loader.model.AdAdapter;
import com.fw.basemodules.ad.loader.model.AdLoadResult;
import com.fw.basemodules.ad.status.AdHelper;
import com.fw.basemodules.ad.status.AdStatus;
import com.fw.basemodules.ad.status.AdStatusInfo;

/**
 * Loads like AdRequest, but keeps the loaded ad as the id's status (AdStatus) rather than in the
 * cache, and reports the load as a result.
 */
public class DirectAdRequest extends AdRequest {

    public DirectAdRequest(Context context, int adId) {
        super(context, adId);
    }

    @Override
    protected void onLoaded(AdAdapter adapter) {
        AdStatus.put(adId, new AdStatusInfo(adapter));
        listener.onResultLoaded(new AdLoadResult(adapter.ad));
    }

    /** Shows the id's loaded status ad; false when there is none. */
    public boolean show() {
        return AdHelper.show(adId);
    }
}
