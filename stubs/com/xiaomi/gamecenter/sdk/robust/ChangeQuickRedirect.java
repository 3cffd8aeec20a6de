// Stand-in for the game center SDK's hot-patch hook (served by no registry): a patch that may
// take over numbered methods of a class.
package com.xiaomi.gamecenter.sdk.robust;

public interface ChangeQuickRedirect {
    boolean isSupported(int methodNumber, Object[] args, Object current);

    Object accessDispatch(int methodNumber, Object[] args, Object current);
}
