package com.alralor.sim.game.savecats.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alralor.sim.game.savecats.network.RetrofitClients;
import com.alralor.sim.game.savecats.util.FileHelper;
import com.alralor.sim.game.savecats.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Loads an image URL into an ImageView: the placeholder is set at once, the image is read from the
 * image cache folder (url.hashCode().jpg, as FileHelper.cacheImages names it) or downloaded into
 * it through the static host's client off the main thread, decoded, and set on the main thread. A view that has been given another
 * URL meanwhile keeps its new one.
 */
public class ImageLoader {

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private String url;
    private int placeholderRes;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int res) {
        this.placeholderRes = res;
        return this;
    }

    public void into(final ImageView imageView) {
        if (placeholderRes != 0) {
            imageView.setImageResource(placeholderRes);
        }
        imageView.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String imageUrl = url;
        final File cacheFile = new File(Utility.getImageCachePathDir(context), imageUrl.hashCode() + ".jpg");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(context, imageUrl, cacheFile);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (imageUrl.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap loadBitmap(Context context, String imageUrl, File cacheFile) {
        if (!cacheFile.exists() && !download(context, imageUrl, cacheFile)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
        if (bitmap == null) {
            // Not an image: drop it so that a later load fetches it again.
            cacheFile.delete();
        }
        return bitmap;
    }

    private static boolean download(Context context, String imageUrl, File target) {
        try {
            Response<ResponseBody> response = RetrofitClients.getStaticService().downloadFile(imageUrl).execute();
            if (response.isSuccessful() && response.body() != null
                    && FileHelper.writeResponseToFile(context, response.body(), target.getAbsolutePath())) {
                return true;
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        target.delete();
        return false;
    }
}
