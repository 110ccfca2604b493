package com.alralor.sim.game.savecats.network;

import com.alralor.sim.game.savecats.network.model.AnswerListResponse;
import com.alralor.sim.game.savecats.network.model.CodeResponse;
import com.alralor.sim.game.savecats.network.model.ReviewListResponse;
import com.alralor.sim.game.savecats.network.model.UserLoginResponse;

import f.b.f_2;
import f.b.k;
import f.b.l;
import f.b.o;
import f.b.r;
import f.b.t;

import java.util.Map;

import okhttp3.ab;

/**
 * Endpoints of the main API host. Each call gets its own header strings; only getAnswerList allows
 * caching.
 */
public interface SaveCatApi {

    @k(a = "Cache-Control: no-cache")
    @l
    @o(a = "user/upload/token")
    f.b_2<CodeResponse> uploadToken(
            @r Map<String, ab> param
    );

    @k(a = {"Cache-Control: no-cache", "Content-type:text/json"})
    @o(a = "user/login")
    f.b_2<UserLoginResponse> login(@f.b.a_2 ab body);

    @k(a = "Cache-Control: no-cache")
    @f_2(a = "counter/upload")
    f.b_2<CodeResponse> uploadCounter(
            @t(a = "id") String idForUpload,
            @t(a = "type") int countType
    );

    @k(a = {"Cache-Control: no-cache", "Content-type:text/json"})
    @o(a = "review/commit")
    f.b_2<CodeResponse> commitReview(@f.b.a_2 ab body);

    @k(a = "Cache-Control: no-cache")
    @f_2(a = "review/lists")
    f.b_2<ReviewListResponse> getReviewList(
            @t(a = "objectId") String objectId,
            @t(a = "page") int page
    );

    /**
     * The header string allows caching for 180 seconds, which is 3 minutes.
     */
    @k(a = "Cache-Control: public, max-age=180")
    @f_2(a = "level/answer/list")
    f.b_2<AnswerListResponse> getAnswerList(
            @t(a = "lvid") String lvid,
            @t(a = "page") int page
    );
}
