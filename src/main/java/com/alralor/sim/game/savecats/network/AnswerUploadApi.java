/*
 * Retrofit multipart POST to save/answers on the upload host: one file part plus type, user,
 * level, finish, ink and star fields, with the server reply returned as an unparsed body.
 */
package com.alralor.sim.game.savecats.network;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface AnswerUploadApi {

    @Multipart
    @POST("save/answers")
    Call<ResponseBody> saveAnswers(
            @Part MultipartBody.Part part,
            @Part("type") int type,
            @Part("userid") int userId,
            @Part("level") RequestBody levelId,
            @Part("finish") int finished,
            @Part("ink") int ink,
            @Part("star") int star
    );
}
