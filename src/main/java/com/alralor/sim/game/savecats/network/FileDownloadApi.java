package com.alralor.sim.game.savecats.network;

import f.b.f_2;
import f.b.x;

import okhttp3.ad;

/**
 * The address is passed whole on each call, not fixed in the annotation.
 */
public interface FileDownloadApi {

    @f_2
    f.b_2<ad> downloadFile(@x String fileUrl);

}
