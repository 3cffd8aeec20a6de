// Stand-in for the game center SDK's exit listener (the SDK is served by no registry).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
