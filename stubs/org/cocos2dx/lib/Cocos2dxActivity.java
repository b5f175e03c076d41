// Stand-in for the Cocos engine's activity, which is not rebuilt here: a plain Activity with only
// the member this library calls. There is no GL thread, so runOnGLThread runs the task at once.
package org.cocos2dx.lib;

import android.app.Activity;

public abstract class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
