/*
 * Adapts the AnySDK sub-channel hooks to MiCommplatform and BillingService. Login, order creation,
 * payment and exit are each forwarded to one of those calls, and the asynchronous result code is
 * mapped onto the matching AnySDK callback. Order creation goes through BillingService and returns
 * an order number, while onPay sends the caller's order number to MiCommplatform as the CP order
 * id. When the activity is created, the user is asked once for the user agreement, acceptance is
 * remembered in shared preferences, and refusal ends the process. Role submissions are kept in a
 * field, and init, logout, role creation and level-up do nothing.
 */
package com.tortetro.anysdksub;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;

import com.createorder.BillingCallback;
import com.createorder.BillingCallbackResult;
import com.createorder.BillingService;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.AnySDKUtil;
import com.tortetro.anysdklib.util.LogTool;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class AnySDKSub extends AnySDKSubBase {

    private static final String TAG = "AnySDKSub_MI";
    /**
     * Passed unchanged to BillingService.createThirdOrder.
     */
    private final String PARTNERID = "616";
    /**
     * Holds the parameters from the latest onSubmitLoginInfo call. It starts as an empty instance,
     * so it is non-null before the first submission.
     */
    private SubmitLoginInfoParam loginInfoParam = new SubmitLoginInfoParam();

    /**
     * Nothing is initialised for this channel, and the callback is not invoked.
     */
    @Override
    protected void onInit(InitParam param, InitCallback callback) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogTool.d(TAG, "onCreate");
        // The agreement check runs only after the base class has handled onCreate.
        super.onCreate(savedInstanceState);
        // Asks for the user agreement unless a stored choice says it was given.
        alertUserAgreement();
    }

    /**
     * Starts MiCommplatform login and maps its finish code. Code 0 builds success parameters from
     * the account. Code -18006 gets no callback at all. Every other code reports onLoginFail with
     * the message "login failed".
     */
    protected void onLogin(LoginParam loginParam, final LoginCallback listener) {
        LogTool.d(TAG, "onLogin");
        MiCommplatform.getInstance().miLogin(
                activity, new OnLoginProcessListener() {
                    public void finishLoginProcess(int code,
                                                   MiAccountInfo accountInfo) {
                        switch (code) {
                            case 0: {
                                String sessionId = accountInfo.getSessionId();
                                String uid = accountInfo.getUid();
                                // The login string is the fixed prefix followed by session id, a
                                // comma and uid. For example, session "s1" and uid "42" give
                                // "#xiaomi_gmids1,42".
                                String loginString = "#xiaomi_gmid" + sessionId + "," + uid;
                                LoginSuccessParam param = new LoginSuccessParam();
                                // userId is the uid and token is the session id, the same two
                                // values used in loginString.
                                param.userId(accountInfo.getUid()).token(accountInfo.getSessionId()).loginString(loginString);
                                listener.onLoginSuccess(param);
                            }
                            break;
                            // -18006: no callback
                            case -18006:
                                break;
                            // Codes -102 and -12 are listed on their own but behave exactly like
                            // the default branch.
                            case -102: {
                                FailedOrCancelParam param = new FailedOrCancelParam();
                                param.msg("login failed");

                                listener.onLoginFail(param);
                            }
                            break;
                            case -12: {
                                FailedOrCancelParam param = new FailedOrCancelParam();
                                param.msg("login failed");

                                listener.onLoginFail(param);
                            }
                            break;
                            default: {
                                FailedOrCancelParam param = new FailedOrCancelParam();
                                param.msg("login failed");

                                listener.onLoginFail(param);
                            }
                            break;
                        }
                    }
                }
        );
    }

    /**
     * Logout is not forwarded, and the listener is never called.
     */
    protected void onLogout(LogoutParam logoutParam, LogoutCallback listener) {
    }

    /**
     * Creates a third-party order through BillingService before payment. The outcome arrives
     * asynchronously through the action registered on the BillingCallback.
     */
    protected void onCreateOrder(CreateOrderParam createOrderParam, final CreateOrderCallback listener) {
        String serverId = createOrderParam.serverId();
        String accountId = createOrderParam.accountId();

        // BillingService is switched to its sandbox only when AnySDKUtil reports debug mode.
        if (AnySDKUtil.isDebugMode()) {
            BillingService.setSandBox(true);
        }

        BillingCallback callback = new BillingCallback();
        // The result is registered for "action.create.order", and onResult checks the action name
        // again, so results for any other action are ignored.
        callback.addAction("action.create.order",
                new BillingCallbackResult() {  // 当create order类型的请求执行后，返回此结果
                    public void onResult(int code, String action, String[] datas) {
                        if ("action.create.order".equals(action)) {
                            // Code 1 is the only success value, and the first element of datas is
                            // taken as the order number. Any other code reports
                            // onCreateOrderFailed with the code in the message; for example, code
                            // 0 gives "CreateOrder Failed, code:0".
                            if (code == 1) {
                                String orderNO = datas[0];  //返回的orderNO
                                LogTool.d(TAG, "orderNO== " + orderNO);

                                CreateOrderCallbackParam param = new CreateOrderCallbackParam();
                                param.orderNumber(orderNO);
                                param.channelId("");

                                listener.onCreateOrder(param);
                            } else {
                                LogTool.e(TAG,"CreateOrder Failed, code:" + code);
                                FailedOrCancelParam param = new FailedOrCancelParam();
                                param.msg("CreateOrder Failed, code:"+ code);

                                listener.onCreateOrderFailed(param);
                            }
                        }
                    }
                });
        LogTool.d(TAG,"PARTNERID = " + PARTNERID + "|strServerID=" + serverId + "|strAccountID" + accountId);
        // Passes the account id, the fixed partner id, the server id, null for the remaining
        // argument, and the callback that receives the outcome.
        BillingService.createThirdOrder(activity, accountId, PARTNERID, serverId, null, callback);

    }

    /**
     * Converts the AnySDK payment request into a MiBuyInfo and starts MiCommplatform unified
     * payment. The finish code is then mapped onto the PayCallback.
     */
    protected void onPay(PayParam payParam, final PayCallback listener) {
        String orderNumber = payParam.orderNumber();
        String productId = payParam.productId();
        // The price goes through Float and is truncated toward zero, so 6.99 becomes 6 and 0.5
        // becomes 0.
        int price = Float.valueOf(payParam.price()).intValue();
        String url = payParam.backURL();
        loginInfoParam.serverName();
        loginInfoParam.roleName();
        LogTool.i(TAG, "price = " + price + "|serial=" + orderNumber + "|productid=" + productId + "|backURL" + url);

        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // The caller's order number becomes the CP order id, the product id travels in the CP user
        // info field, and the count comes from payParam.amount().
        miBuyInfo.setCpOrderId(orderNumber);
        miBuyInfo.setCpUserInfo(productId);
        miBuyInfo.setAmount(price);
        miBuyInfo.setCount(payParam.amount());

        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {

            public void finishPayProcess(int code) {

                LogTool.i(TAG, "pay code = " + code);
                // Code 0 reports success and -18004 reports cancel. Code -18006 gets no callback.
                // Code -18003 and any other code report failure. The cancel and failure parameters
                // carry no message.
                switch (code) {
                    case 0:
                        PaySuccessParam paySuccessParam = new PaySuccessParam();

                        listener.onPaySuccess(paySuccessParam);
                        break;
                    case -18004:
                        FailedOrCancelParam param = new FailedOrCancelParam();
                        listener.onPayCancel(param);
                        break;
                    case -18003:
                        FailedOrCancelParam failedOrCancelParam1 = new FailedOrCancelParam();

                        listener.onPayFailed(failedOrCancelParam1);
                        break;
                    // -18006: no callback
                    case -18006:
                        break;
                    default:
                        FailedOrCancelParam failedOrCancelParam2 = new FailedOrCancelParam();

                        listener.onPayFailed(failedOrCancelParam2);
                        break;
                }
            }
        });
    }

    /**
     * Runs the MiCommplatform exit flow. Only exit code 10001 ends the process; any other code
     * leaves the game running.
     */
    protected void onExitGame(ExitGameParam exitGameParam) {
        MiCommplatform.getInstance().miAppExit(activity,
                new OnExitListner() {
                    public void onExit(int code) {
                        if (code == 10001) {
                            Process.killProcess(Process.myPid());
                        }
                    }
                });
    }

    protected void onSubmitLoginInfo(SubmitLoginInfoParam submitLoginInfoParam) {
        // The stored parameters replace the previous ones and are read by onPay.
        loginInfoParam = submitLoginInfoParam;
    }

    /**
     * Role creation and level-up events are not forwarded for this channel.
     */
    protected void onCreateRole(CreateRoleParam createRoleParam) {
    }

    protected void onRoleLevelUp(RoleLevelUpParam roleLevelUpParam) {
    }

    private void alertUserAgreement() {
        SharedPreferences userAgreementData = activity.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
        // The preference file and the key are both named "userAgreementResult". A stored true
        // skips the dialog and tells MiCommplatform at once that the user agreed.
        if (userAgreementData.getBoolean("userAgreementResult", false)) {
            MiCommplatform.getInstance().onUserAgreed(activity);
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("重要提示");
            builder.setMessage("请同意用户协议");
            // Agreement is reported to MiCommplatform before the choice is saved. The flag is
            // written asynchronously through apply(), and later launches then skip the dialog.
            builder.setPositiveButton("同意", (dialog, which) -> {
                MiCommplatform.getInstance().onUserAgreed(activity);//用户点击同意之后需要调用该方法
                SharedPreferences.Editor edit = userAgreementData.edit();
                edit.putBoolean("userAgreementResult", true);
                edit.apply();
                dialog.dismiss();
            });
            // Refusing closes the dialog and kills the process. Nothing is stored, so the dialog
            // appears again on the next launch.
            builder.setNegativeButton("拒绝", (dialog, which) -> {
                dialog.dismiss();
                Process.killProcess(Process.myPid());
            });
            builder.create().show();
        }
    }
}
