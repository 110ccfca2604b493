/*
 * Provides file helpers: existence checks, recursive deletion that reports success as 0 and
 * failure as -1, and background caching of images. cacheLevelImages and cacheImages work out which
 * local files are missing and call downloadImage, which enqueues an asynchronous Retrofit download
 * whose callback streams the body to disk through writeResponseToFile. Both caching paths require
 * a network connection, which is checked again before each download, and they skip any image whose
 * file already exists.
 */
package com.alralor.sim.game.savecats.util;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.device.AppUtils;
import com.alralor.sim.game.savecats.network.RetrofitClients;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

public class FileHelper {

    public static boolean fileExists(Context context, String filePath) {
        boolean exists = false;
        try {
            File file = new File(filePath);
            // A null path, or any exception while checking, is swallowed and reported as false.
            if (file != null && file.exists()) {
                exists = true;
            }
        } catch (Exception e) {
        }
        return exists;
    }

    public static void deleteFileAndNotify(String fullPathVideo, Context context) {
        int result = deleteRecursively(fullPathVideo);
        // The media scan and notification run only when deleteRecursively returned 0, so
        // notifyMediaForDelete always receives 0 as the result.
        if (result == 0) {
            AppUtils.scanMediaFile(fullPathVideo, context);
            Utility.notifyMediaForDelete(context, fullPathVideo, result);
        }
    }

    public static int deleteRecursively(String fileOrDirectory) {
        int result = 0;
        File file = new File(fileOrDirectory);
        if (file.exists() && file.isFile()) {
            // A file that is not writable is not deleted and gives -1; see deleteFile.
            if (!deleteFile(file)) {
                result = -1;
            }
        } else {
            if (file.exists() && file.isDirectory() && file.canRead()) {

                String[] files = file.list();
                if (files != null && files.length == 0) {
                    if (!deleteFile(file)) {
                        result = -1;
                    }
                    return result;
                }

                if (files != null && files.length > 0) {
                    // Failures while deleting children are ignored; only the final delete of the
                    // directory itself decides the result.
                    for (int i = 0; i < files.length; i++) {
                        File childFile = new File(file.getAbsolutePath() + "/" + files[i]);
                        if (childFile.isDirectory()) {
                            deleteRecursively(childFile.getAbsolutePath());
                        } else if (childFile.isFile()) {
                            deleteFile(childFile);
                        }
                    }
                }
                if (file.exists()) {
                    if (!deleteFile(file)) {
                        result = -1;
                    }
                    return result;
                }
            }
            // This is reached for a path that does not exist or a directory that cannot be read.
            result = -1;
        }

        return result;
    }

    public static boolean deleteFile(File file) {
        // canWrite is checked first, so a read-only file reports false without any delete attempt.
        return file.canWrite() ? file.delete() : false;
    }

    public static void cacheLevelImages(final Context context, final String jsonData) {
        if (!TextUtils.isEmpty(jsonData) && com.fw.basemodules.device.DeviceUtils2.isNetworkAvailable(context)) {
            new com.fw.basemodules.device.BackgroundTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        JSONArray data = new JSONArray(jsonData);
                        for (int i = 0; i < data.length(); ++i) {
                            // jsonData must be a JSON array of integer level ids such as [3, 7]; a
                            // JSONException stops the loop and skips the remaining ids.
                            int levelId = (Integer) data.get(i);

                            File imgFile = new File(Utility.getLevelScsImgFilePathDir(context), levelId + ".png");
                            if (!imgFile.exists()) {

                                // For id 7, the image comes from cdnHost + "/screenshots/7.png"
                                // and is saved as 7.png in the level screenshot directory.
                                String imageUrl = screenshotPath(levelId);
                                downloadImage(context, imgFile.getAbsolutePath(), imageUrl);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();
        }
    }

    public static void cacheImages(Context context, List<String> links) {
        if (links != null && !links.isEmpty() && com.fw.basemodules.device.DeviceUtils2.isNetworkAvailable(context)) {
            for (String link : links) {
                // Each link is cached as its hashCode plus ".jpg", so the same link always maps to
                // the same file; this loop runs on the caller's thread, but each download is
                // asynchronous.
                File imgFile = new File(Utility.getImageCachePathDir(context), "" + link.hashCode() + ".jpg");
                if (!imgFile.exists()) {
                    downloadImage(context, imgFile.getAbsolutePath(), link);
                }
            }
        }
    }

    private static String screenshotPath(int id) {
        return ConfigConstants.cdnHost + "/screenshots/" + id + ".png";
    }

    private static void downloadImage(final Context context, final String filePath, final String url) {
        if (com.fw.basemodules.device.DeviceUtils2.isNetworkAvailable(context)) {
            RetrofitClients.getStaticService().downloadFile(url).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only successful HTTP responses are written, and a failed write deletes the
                    // partial file so that a later call downloads it again; network failures are
                    // ignored.
                    if (response.isSuccessful()) {
                        boolean isSuccess = writeResponseToFile(context, response.body(), filePath);
                        if (!isSuccess) {
                            File file = new File(filePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }

    public static boolean writeResponseToFile(Context context, ResponseBody body, String filePathName) {
        try {
            File file = new File(filePathName);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] buffer = new byte[4096];
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                // Returns true only after the full body is copied; both streams are closed in
                // finally, and an IOException while closing is caught by the outer try and returns
                // false.
                outputStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }
}
