// Stand-in for the Cocos engine's Java-to-JavaScript bridge. There is no JavaScript engine here,
// so evalString logs the script it is given under the tag "JSBridge".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.i("JSBridge", value);
        return 0;
    }
}
