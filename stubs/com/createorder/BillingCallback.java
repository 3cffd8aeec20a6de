// Stand-in for the order service's callback: the results registered for each action.
package com.createorder;

import java.util.HashMap;
import java.util.Map;

public class BillingCallback {
    private final Map<String, BillingCallbackResult> results = new HashMap<>();

    public void addAction(String action, BillingCallbackResult result) {
        results.put(action, result);
    }

    /** Hands a result to what was registered for its action; an action with none gets nothing. */
    void deliver(String action, int code, String[] datas) {
        BillingCallbackResult result = results.get(action);
        if (result != null) {
            result.onResult(code, action, datas);
        }
    }
}
