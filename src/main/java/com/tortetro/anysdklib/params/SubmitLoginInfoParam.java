/*
 * Carries the server name and role name that the game reports after login. The setters share their
 * getters' names and return this, so both can be set in one chain.
 */
package com.tortetro.anysdklib.params;

public class SubmitLoginInfoParam {
    private String serverName;
    private String roleName;

    public String serverName() {
        return serverName;
    }

    public SubmitLoginInfoParam serverName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String roleName() {
        return roleName;
    }

    public SubmitLoginInfoParam roleName(String roleName) {
        this.roleName = roleName;
        return this;
    }
}
