// Stand-in for the order service, a server that is not rebuilt here. createThirdOrder answers at
// once on "action.create.order": code 1 with a new order number made from its inputs, or, for one
// call after a test's answerNextOrder, that code with no data.
package com.createorder;

import android.content.Context;

public class BillingService {
    static boolean sandBox;
    private static long orderSequence;
    private static Integer orderCode;

    public static void setSandBox(boolean sandBox) {
        BillingService.sandBox = sandBox;
    }

    public static void answerNextOrder(int code) {
        orderCode = code;
    }

    public static void createThirdOrder(Context context, String accountId, String partnerId,
                                        String serverId, String extra, BillingCallback callback) {
        int code = orderCode == null ? 1 : orderCode;
        orderCode = null;
        String[] datas = code == 1
                ? new String[]{partnerId + "-" + serverId + "-" + accountId + "-" + ++orderSequence}
                : new String[0];
        callback.deliver("action.create.order", code, datas);
    }
}
