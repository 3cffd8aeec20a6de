// Stand-in for the game center SDK's hot-patch dispatcher (served by no registry). With no patch
// set the method's own body runs; with one, the patch answers the methods it supports.
package com.xiaomi.gamecenter.sdk.robust;

public class PatchProxy {
    public static PatchProxyResult a(Object[] args, Object current, ChangeQuickRedirect redirect,
                                     boolean isStatic, int methodNumber, Class[] paramTypes,
                                     Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (redirect != null && redirect.isSupported(methodNumber, args, current)) {
            result.a = true;
            result.b = redirect.accessDispatch(methodNumber, args, current);
        }
        return result;
    }
}
