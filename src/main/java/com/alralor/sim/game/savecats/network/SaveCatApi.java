/*
 * Retrofit endpoints on the main API host; ApiRequests uses uploadToken and uploadCounter. Every
 * method except getAnswerList sends Cache-Control: no-cache, while getAnswerList lets the cached
 * client reuse a stored reply.
 */
package com.alralor.sim.game.savecats.network;

import com.alralor.sim.game.savecats.network.model.AnswerListResponse;
import com.alralor.sim.game.savecats.network.model.CodeResponse;
import com.alralor.sim.game.savecats.network.model.ReviewListResponse;
import com.alralor.sim.game.savecats.network.model.UserLoginResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import java.util.Map;

import okhttp3.RequestBody;

public interface SaveCatApi {

    @Headers("Cache-Control: no-cache")
    @Multipart
    @POST("user/upload/token")
    Call<CodeResponse> uploadToken(
            @PartMap Map<String, RequestBody> param
    );

    /**
     * The caller builds the JSON body itself as a RequestBody; the header declares it as
     * text/json.
     */
    @Headers({"Cache-Control: no-cache", "Content-type:text/json"})
    @POST("user/login")
    Call<UserLoginResponse> login(@Body RequestBody body);

    @Headers("Cache-Control: no-cache")
    @GET("counter/upload")
    Call<CodeResponse> uploadCounter(
            @Query("id") String idForUpload,
            @Query("type") int countType
    );

    @Headers({"Cache-Control: no-cache", "Content-type:text/json"})
    @POST("review/commit")
    Call<CodeResponse> commitReview(@Body RequestBody body);

    @Headers("Cache-Control: no-cache")
    @GET("review/lists")
    Call<ReviewListResponse> getReviewList(
            @Query("objectId") String objectId,
            @Query("page") int page
    );

    /**
     * The request accepts a cached reply up to 180 seconds old, so repeating the same lvid and
     * page within three minutes can skip the network.
     */
    @Headers("Cache-Control: public, max-age=180")
    @GET("level/answer/list")
    Call<AnswerListResponse> getAnswerList(
            @Query("lvid") String lvid,
            @Query("page") int page
    );
}
