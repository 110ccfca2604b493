package com.alralor.sim.game.savecats.util;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.device.n;
import com.alralor.sim.game.savecats.network.RetrofitClients;

import f.b_2;
import f.d_2;
import f.l;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ad;

public class FileHelper {

    public static boolean fileExists(Context context, String filePath) {
        boolean mIsFileExists = false;
        try {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                mIsFileExists = true;
            }
        } catch (Exception e) {
        }
        return mIsFileExists;
    }

    public static void deleteFileAndNotify(String fullPathVideo, Context context) {
        int result = deleteRecursively(fullPathVideo);
        if (result == 0) {
            n.a(fullPathVideo, context);
            Utility.notifyMediaForDelete(context, fullPathVideo, result);
        }
    }

    public static int deleteRecursively(String fileOrDirectory) {
        int result = 0;
        File file = new File(fileOrDirectory);
        if (file.exists() && file.isFile()) {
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
            result = -1;
        }

        return result;
    }

    public static boolean deleteFile(File file) {
        return file.canWrite() ? file.delete() : false;
    }

    public static void cacheLevelImages(final Context context, final String jsonData) {
        if (!TextUtils.isEmpty(jsonData) && com.fw.basemodules.m.c_2.d(context)) {
            new com.fw.basemodules.m.j<Void, Void, Void>() {
                @Override
                protected Void a(Void... params) {
                    try {
                        c.a.b.b_2 data = new c.a.b.b_2(jsonData);
                        for (int i = 0; i < data.a(); ++i) {
                            int levelId = (Integer) data.b(i);

                            File imgFile = new File(Utility.getLevelScsImgFilePathDir(context), levelId + ".png");
                            if (!imgFile.exists()) {

                                String imageUrl = screenshotPath(levelId);
                                downloadImage(context, imgFile.getAbsolutePath(), imageUrl);
                            }
                        }
                    } catch (c.a.b.c_2 e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();
        }
    }

    public static void cacheImages(Context context, List<String> links) {
        if (links != null && !links.isEmpty() && com.fw.basemodules.m.c_2.d(context)) {
            for (String link : links) {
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
        if (com.fw.basemodules.m.c_2.d(context)) {
            RetrofitClients.getStaticService().downloadFile(url).a(new d_2<ad>() {
                @Override
                public void a(b_2<ad> call, l<ad> response) {
                    if (response.b()) {
                        boolean isSuccess = writeResponseToFile(context, response.c(), filePath);
                        if (!isSuccess) {
                            File file = new File(filePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }

                @Override
                public void a(b_2<ad> call, Throwable t) {

                }
            });
        }
    }

    public static boolean writeResponseToFile(Context context, ad body, String filePathName) {
        try {
            File file = new File(filePathName);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];
                long fileSize = body.b();
                long fileSizeDownloaded = 0;
                inputStream = body.d();
                outputStream = new FileOutputStream(file);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                }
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
