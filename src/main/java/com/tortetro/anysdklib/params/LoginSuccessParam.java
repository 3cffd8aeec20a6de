/*
 * Carries a successful login's user id, token and login string to LoginCallback. The setters share
 * their getters' names and return this, so all three can be set in one chained expression. A field
 * that is never set stays null.
 */
package com.tortetro.anysdklib.params;

public class LoginSuccessParam {
    private String userId;
    private String token;
    private String loginString;

    public String userId() {
        return userId;
    }

    public LoginSuccessParam userId(String userId) {
        this.userId = userId;
        return this;
    }

    public String token() {
        return token;
    }

    public LoginSuccessParam token(String token) {
        this.token = token;
        return this;
    }

    public String loginString() {
        return loginString;
    }

    public LoginSuccessParam loginString(String loginString) {
        this.loginString = loginString;
        return this;
    }
}
