// Stand-in for the order service's result listener (the service's SDK is served by no registry).
package com.createorder;

public interface BillingCallbackResult {
    void onResult(int code, String action, String[] datas);
}
