// Stand-in for the game center SDK's hot-patch result: a says a patch handled the call, b is
// what it returned.
package com.xiaomi.gamecenter.sdk.robust;

public class PatchProxyResult {
    public boolean a;
    public Object b;
}
