/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which is not part of
 * this project: a plain view the activity adds to its frame, with the lifecycle and input calls
 * the activity forwards; with no engine behind it, pause, resume, quit and the configuration and
 * focus changes have nothing to act on. Messages the app sends to Unity's objects are
 * recorded in messages, in the order sent, and printed as "UnitySendMessage object.method(arg)".
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

    /**
     * Every message sent, each as {object, method, arg}. Safe to append from any thread and to
     * read while others append.
     */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String object, String method, String arg) {
        messages.add(new String[]{object, method, arg});
        System.out.println("UnitySendMessage " + object + "." + method + "(" + arg + ")");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /**
     * The engine takes every key and motion event it is given.
     */
    public boolean injectEvent(InputEvent event) {
        return true;
    }
}
