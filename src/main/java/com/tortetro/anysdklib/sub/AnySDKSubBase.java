/*
 * Defines one channel adapter. Each public game call forwards its argument and callback,
 * unchanged, to a matching abstract hook that a subclass must implement. The two-argument onCreate
 * must run first, because it stores the Activity in the protected field that the hooks read. A
 * subclass may override the one-argument onCreate, which does nothing by default, to do its own
 * setup.
 */
package com.tortetro.anysdklib.sub;

import android.app.Activity;
import android.os.Bundle;

import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;

/**
 * One channel's SDK behind the calls the game makes. The game calls the public methods; each
 * channel implements the protected hooks.
 */
public abstract class AnySDKSubBase {
    /**
     * Null until onCreate(Activity, Bundle) runs. Subclasses reach the game's Activity through
     * this field.
     */
    protected Activity activity;

    /**
     * Hands the channel the game's Activity, then runs its onCreate.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Stored before the callback, so an overriding onCreate(Bundle) can already use activity.
        this.activity = activity;
        onCreate(savedInstanceState);
    }

    /**
     * Empty by default, so a channel that needs no setup does not have to override it.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * None of the public methods adds logic of its own. What happens, and whether the callback
     * fires at all, is up to the hook.
     */
    public void init(InitParam param, InitCallback callback) {
        onInit(param, callback);
    }

    public void login(LoginParam param, LoginCallback callback) {
        onLogin(param, callback);
    }

    public void logout(LogoutParam param, LogoutCallback callback) {
        onLogout(param, callback);
    }

    public void createOrder(CreateOrderParam param, CreateOrderCallback callback) {
        onCreateOrder(param, callback);
    }

    public void pay(PayParam param, PayCallback callback) {
        onPay(param, callback);
    }

    public void exitGame(ExitGameParam param) {
        onExitGame(param);
    }

    public void submitLoginInfo(SubmitLoginInfoParam param) {
        onSubmitLoginInfo(param);
    }

    public void createRole(CreateRoleParam param) {
        onCreateRole(param);
    }

    public void roleLevelUp(RoleLevelUpParam param) {
        onRoleLevelUp(param);
    }

    /**
     * Hooks receive exactly what the game passed, including null params or callbacks, with no
     * checks on the way.
     */
    protected abstract void onInit(InitParam param, InitCallback callback);

    protected abstract void onLogin(LoginParam param, LoginCallback callback);

    protected abstract void onLogout(LogoutParam param, LogoutCallback callback);

    protected abstract void onCreateOrder(CreateOrderParam param, CreateOrderCallback callback);

    protected abstract void onPay(PayParam param, PayCallback callback);

    protected abstract void onExitGame(ExitGameParam param);

    protected abstract void onSubmitLoginInfo(SubmitLoginInfoParam param);

    protected abstract void onCreateRole(CreateRoleParam param);

    protected abstract void onRoleLevelUp(RoleLevelUpParam param);
}
