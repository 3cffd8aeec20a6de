/*
 * Holds the server and account ids for an order request. It is built by chaining setters that
 * share their getters' names and return this, as in new
 * CreateOrderParam().serverId("s1").accountId("a1").
 */
package com.tortetro.anysdklib.params;

public class CreateOrderParam {
    private String serverId;
    private String accountId;

    public String serverId() {
        return serverId;
    }

    public CreateOrderParam serverId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String accountId() {
        return accountId;
    }

    public CreateOrderParam accountId(String accountId) {
        this.accountId = accountId;
        return this;
    }
}
