// Stand-in for the game center SDK's payment listener (the SDK is served by no registry).
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
