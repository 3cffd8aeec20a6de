// Stand-in for the game center SDK's platform, a sign-in and payment service that is not rebuilt
// here. It records the user's agreement and answers at once: login with code 0 and an account made
// up for each login, pay unpaid (-18003), exit with 10001 (the player confirmed). A test may set
// the next answer with answerNextLogin, answerNextPay or answerNextExit; it holds for one call.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    private long lastUid = 1000;
    private int userAgreedCount;
    private MiBuyInfo lastBuyInfo;
    private Integer loginCode;
    private MiAccountInfo loginAccount;
    private Integer payCode;
    private Integer exitCode;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
        userAgreedCount++;
    }

    public int getUserAgreedCount() {
        return userAgreedCount;
    }

    public MiBuyInfo getLastBuyInfo() {
        return lastBuyInfo;
    }

    public void answerNextLogin(int code, MiAccountInfo account) {
        loginCode = code;
        loginAccount = account;
    }

    public void answerNextPay(int code) {
        payCode = code;
    }

    public void answerNextExit(int code) {
        exitCode = code;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code = loginCode == null ? 0 : loginCode;
        MiAccountInfo account = loginCode == null
                ? new MiAccountInfo(String.valueOf(++lastUid), UUID.randomUUID().toString())
                : loginAccount;
        loginCode = null;
        loginAccount = null;
        listener.finishLoginProcess(code, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        int code = payCode == null ? -18003 : payCode;
        payCode = null;
        lastBuyInfo = buyInfo;
        listener.finishPayProcess(code);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        int code = exitCode == null ? 10001 : exitCode;
        exitCode = null;
        listener.onExit(code);
    }
}
