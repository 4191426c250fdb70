/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not part of this project).
 * It only lays out the view that onCreateView() gives in a FrameLayout and runs
 * "GL thread" tasks on the main thread, in the order they are posted.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    private FrameLayout mFrameLayout = null;
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.addView(onCreateView());
        setContentView(mFrameLayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public FrameLayout getContentView() {
        return mFrameLayout;
    }

    public void runOnGLThread(Runnable runnable) {
        // Posted tasks run later on the main thread, never inline; in cocos2d-x they are queued to
        // the GL renderer thread.
        mGLHandler.post(runnable);
    }
}
