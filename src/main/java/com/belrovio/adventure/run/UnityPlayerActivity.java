/*
 * Hosts a UnityPlayer as the activity's whole content view and passes it each lifecycle callback,
 * memory warning, configuration or focus change, and input event. The player is created in
 * onCreate, and every other callback uses it, so onCreate must run first. Start, resume, pause and
 * stop call super before the player. Destroy releases the player before calling super.
 */
package com.belrovio.adventure.run;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer player;

    @Override
    protected void onCreate(Bundle bundle) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(bundle);
        this.player = new UnityPlayer(this);
        setContentView(this.player);

        this.player.requestFocus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // This only replaces the stored intent so that later getIntent calls return the newest
        // one. Nothing is passed to the player here.
        this.setIntent(intent);
    }


    @Override
    protected void onDestroy() {
        this.player.destroy();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.player.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.player.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.player.stop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.player.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL reaches the player; other trim levels are ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            this.player.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        this.player.configurationChanged(config);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.player.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE key events, which carry repeated keys or a character string, go straight
        // to the player. All other actions take the normal dispatch path, which reaches onKeyDown
        // and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return this.player.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player's result is returned directly and super.onKeyDown is never called, so the
        // default Activity key handling is skipped.
        return this.player.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.player.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.player.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return this.player.injectEvent(event);
    }
}
