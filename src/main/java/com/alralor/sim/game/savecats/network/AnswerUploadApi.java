package com.alralor.sim.game.savecats.network;

import f.b.l;
import f.b.o;
import f.b.q;

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.w;

public interface AnswerUploadApi {

    /**
     * The first part carries no name in its annotation. levelId is the only body-typed field.
     */
    @l
    @o(a = "save/answers")
    f.b_2<ad> saveAnswers(
            @q w.b_2 part,
            @q(a = "type") int type,
            @q(a = "userid") int userId,
            @q(a = "level") ab levelId,
            @q(a = "finish") int finished,
            @q(a = "ink") int ink,
            @q(a = "star") int star
    );
}
