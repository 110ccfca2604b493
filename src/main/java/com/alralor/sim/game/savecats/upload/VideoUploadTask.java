/*
 * Uploads a recorded level video, with its level id, finish flag, ink count and star count, as a
 * multipart request through Retrofit, reporting progress to an optional UploadCallback.
 * onPreExecute signals the start, and doInBackground checks the file and enqueues the call. The
 * Retrofit callback then reports success or failure and, on success, passes the video path to
 * FileHelper.deleteFileAndNotify.
 */
package com.alralor.sim.game.savecats.upload;

import android.content.Context;

import com.fw.basemodules.device.BackgroundTask;
import com.alralor.sim.game.savecats.analytics.AnalyticsHelper;
import com.alralor.sim.game.savecats.network.AnswerUploadApi;
import com.alralor.sim.game.savecats.network.RetrofitClients;
import com.alralor.sim.game.savecats.util.FileHelper;
import com.alralor.sim.game.savecats.util.PreferenceHelper;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoUploadTask extends BackgroundTask<Void, Void, Boolean> {

    private String videoPath;
    private String levelId;
    private int finishFlag;
    private int starNum;
    private File videoFile;
    private int inkNum;
    UploadCallback callback;
    boolean succeeded = true;
    Context context;

    public VideoUploadTask(Context context, String videoPath, String levelId, int finishFlag, int inkNum, int starNum, UploadCallback callback) {
        this.context = context;
        this.videoPath = videoPath;
        this.levelId = levelId;
        this.finishFlag = finishFlag;
        this.inkNum = inkNum;
        this.starNum = starNum;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            // The start is reported with type 0 and no file list; the other callback calls pass 1.
            callback.onStart(0, null);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            videoFile = new File(videoPath);

            // A missing file reports failure 1 and returns false without contacting the server.
            if (!videoFile.exists()) {
                // 文件不存在，直接退出
                if (callback != null) {
                    callback.onFailure(1);
                }
                return false;
            }

            // 构建请求
            AnswerUploadApi api = RetrofitClients.getUploadService();

            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), videoFile);

            // files
            MultipartBody.Part filesPart = MultipartBody.Part.createFormData("file", levelId + "_" + finishFlag + ".mp4", fileBody);

            // The user id preference is stored as a long and narrowed to int here, keeping only
            // its low 32 bits. It is sent with the constant 1, with levelId as plain text, and
            // with the counts.
            Call<ResponseBody> responseBodyCall = api.saveAnswers(
                    filesPart,
                    1,
                    (int) PreferenceHelper.getLong(context, "user_id"),
                    RequestBody.create(MediaType.parse("text/plain"), levelId),
                    finishFlag,
                    inkNum,
                    starNum);

            // enqueue returns at once and runs the request asynchronously; the outcome reaches the
            // caller only through UploadCallback from these methods.
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response != null && response.isSuccessful()) {
                        // success
                        succeeded = true;
                        // The video path goes to FileHelper.deleteFileAndNotify only after a
                        // successful response; a failed upload leaves it untouched.
                        FileHelper.deleteFileAndNotify(videoPath, context);
                        if (callback != null) {
                            callback.onSuccess(1);
                        }
                    } else {
                        // Logs the HTTP status code and the error body under "vup_f" before
                        // reporting failure.
                        AnalyticsHelper.sendEvents("vup_f", String.valueOf(response.code()), response.errorBody() != null ? response.errorBody().toString() : "");
                        succeeded = false;
                        if (callback != null) {
                            callback.onFailure(1);
                        }
                    }
                    call.cancel();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    succeeded = false;
                    AnalyticsHelper.sendEvents("vup_f", t.getMessage(), "");
                    if (callback != null) {
                        callback.onFailure(1);
                    }
                    call.cancel();
                }
            });

            // Sent right after enqueueing, before any response arrives, so it counts attempts
            // rather than successes.
            AnalyticsHelper.sendEvents("vup", "", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return succeeded;
    }

    @Override
    protected void onPostExecute(Boolean result) {
    }


    /**
     * In this task's calls, videoType is 0 for start and 1 for success or failure.
     */
    public interface UploadCallback {
        void onSuccess(int videoType);
        void onStart(int videoType, List<String> files);
        void onFailure(int videoType);
    }
}
