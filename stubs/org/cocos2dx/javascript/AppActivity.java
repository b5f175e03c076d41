// Stand-in for the game's own activity, the library's caller: it gives the channel SDK stand-in.
package org.cocos2dx.javascript;

import com.game.xg.lib.core.XGAppActivityBase;
import com.game.xg.lib.core.XGSDKInterface;

public class AppActivity extends XGAppActivityBase {
    @Override
    public XGSDKInterface getXGSDKWrapper() {
        return new ChannelSDK();
    }
}
