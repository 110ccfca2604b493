package com.fw.basemodules.wp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * A page of some type inside an app: shown by handing the app's launch activity the page type
 * ("key"), the source that asked for it ("source") and, when given, the page's address as data.
 */
public class ContentPage {

    private final Context context;
    private final String pageType;
    private final String pkg;
    private final int source;
    private final String url;

    public ContentPage(Context context, String pageType, String pkg, int source, String url) {
        this.context = context;
        this.pageType = pageType;
        this.pkg = pkg;
        this.source = source;
        this.url = url;
    }

    /** False when the app has no launch activity. */
    public boolean show() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("key", pageType);
        intent.putExtra("source", source);
        if (url != null) {
            intent.setData(Uri.parse(url));
        }
        context.startActivity(intent);
        return true;
    }
}
