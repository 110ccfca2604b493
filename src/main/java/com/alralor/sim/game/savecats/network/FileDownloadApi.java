/*
 * GET whose URL is given per call instead of fixed in an annotation, returning the raw, unparsed
 * body.
 */
package com.alralor.sim.game.savecats.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

public interface FileDownloadApi {

    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

}
