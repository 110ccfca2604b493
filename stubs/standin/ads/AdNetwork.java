/*
 * Stand-in for the ad networks that fill the SDK's own ad requests (AdRequest, DirectAdRequest)
 * and play what they filled. Ad serving is a service that is not rebuilt: every placement with an
 * id gets a fill at the price it was asked for, and a shown fill plays through to its end.
 */
package standin.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdNetwork {

    public interface FillCallback {
        void onFill(Fill fill);

        void onNoFill(String message);
    }

    public interface ShowCallback {
        void onShown();

        void onCompleted();

        void onClosed();
    }

    public static class Fill {
        public final String placementId;
        public final float price;

        Fill(String placementId, float price) {
            this.placementId = placementId;
            this.price = price;
        }
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** Answers on the main thread, as a network's callback would. */
    public static void requestFill(final String placementId, final float price, final FillCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    callback.onNoFill("no placement id");
                } else {
                    callback.onFill(new Fill(placementId, price));
                }
            }
        });
    }

    /** Plays the fill after the caller returns: shown, watched to the end, closed. */
    public static void show(Fill fill, final ShowCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onShown();
                callback.onCompleted();
                callback.onClosed();
            }
        });
    }
}
