/*
 * Robolectric tests that launch MainActivity through the package's launch intent and drive its
 * channel SDK through AnySDKSubBase's public calls. Before each call, the MiCommplatform singleton
 * and BillingService are told the next answer for login, pay, order or exit. A Recorder stores
 * every callback as a string, so each test can compare the exact sequence. Most tests first accept
 * the agreement dialog that appears on launch.
 */
package com.tortetro.pandatwo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.createorder.BillingService;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A shared singleton, so counts and answers may carry over between tests. That is why tests
     * read a baseline first.
     */
    private final MiCommplatform platform = MiCommplatform.getInstance();
    /**
     * JUnit makes a new test instance for each method, so every test starts with an empty
     * Recorder.
     */
    private final Recorder recorder = new Recorder();

    /** Starts the app as the launcher does. */
    private MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() drives create, start and resume, so the SDK already holds the activity when this
        // returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private void answerAgreement(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails the test when the latest dialog is not showing.
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work posted by the click before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AnySDKSubBase startAgreed() {
        MainActivity activity = launch();
        answerAgreement(DialogInterface.BUTTON_POSITIVE);
        // The SDK instance that the activity created and has already handed itself to.
        return activity.anySDK;
    }

    @Test
    public void agreementIsAskedOnceAndThenRemembered() {
        // Baseline taken first, because the singleton's count may include earlier tests.
        int told = platform.getUserAgreedCount();
        launch();
        // Launching alone does not count as agreement; only the button does.
        assertEquals(told, platform.getUserAgreedCount());
        answerAgreement(DialogInterface.BUTTON_POSITIVE);
        assertEquals(told + 1, platform.getUserAgreedCount());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // Cleared so that the first launch's dialog cannot satisfy the null check below.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // No dialog on the second launch, yet the count rises, so the earlier answer was
        // remembered and reported again.
        assertEquals(told + 2, platform.getUserAgreedCount());
    }

    @Test
    public void refusingTheAgreementKillsTheProcess() {
        int told = platform.getUserAgreedCount();
        launch();
        answerAgreement(DialogInterface.BUTTON_NEGATIVE);
        // Refusing kills the process and leaves the count unchanged.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(told, platform.getUserAgreedCount());
    }

    @Test
    public void loginHandsOnTheAccount() {
        AnySDKSubBase sdk = startAgreed();
        platform.answerNextLogin(0, new MiAccountInfo("42", "abc"));
        sdk.login(new LoginParam(), recorder);
        // Code 0 gives success with uid 42 and token abc. The login string is built from both, as
        // shown.
        assertEquals(List.of("loginSuccess 42 abc #xiaomi_gmidabc,42"), recorder.calls);
    }

    @Test
    public void loginFailsOnEveryOtherCodeButTheSilentOne() {
        AnySDKSubBase sdk = startAgreed();
        // Four codes but only three failures recorded, so one of these codes produces no callback
        // at all.
        for (int code : new int[]{-102, -12, 7, -18006}) {
            platform.answerNextLogin(code, null);
            sdk.login(new LoginParam(), recorder);
        }
        assertEquals(Collections.nCopies(3, "loginFail login failed"), recorder.calls);
    }

    @Test
    public void createOrderThenPaySendsTheOrderToTheSDK() {
        AnySDKSubBase sdk = startAgreed();
        sdk.createOrder(new CreateOrderParam().serverId("s1").accountId("a1"), recorder);
        assertEquals(1, recorder.calls.size());
        String orderNumber = recorder.orderNumber;
        assertFalse(orderNumber.isEmpty());
        // The trailing space shows the channel id is the empty string; a null would print "null".
        assertEquals("createOrder " + orderNumber + " ", recorder.calls.get(0));

        platform.answerNextPay(0);
        sdk.pay(payParam(orderNumber, "6.99"), recorder);
        MiBuyInfo sent = platform.getLastBuyInfo();
        // Price "6.99" arrives as amount 6, the product id as cp user info, and amount(2) as count
        // 2.
        assertEquals(Arrays.asList(orderNumber, "gem.60", 6, 2),
                Arrays.asList(sent.getCpOrderId(), sent.getCpUserInfo(), sent.getAmount(), sent.getCount()));
        assertEquals("paySuccess", recorder.calls.get(1));
    }

    @Test
    public void createOrderFailureCarriesTheCode() {
        AnySDKSubBase sdk = startAgreed();
        BillingService.answerNextOrder(0);
        sdk.createOrder(new CreateOrderParam().serverId("s1").accountId("a1"), recorder);
        // Order answer 0 leads to failure, and its message carries the code.
        assertEquals(List.of("createOrderFailed CreateOrder Failed, code:0"), recorder.calls);
    }

    @Test
    public void payAnswersCancelFailureOrNothing() {
        AnySDKSubBase sdk = startAgreed();
        for (int code : new int[]{-18004, -18003, 5, -18006}) {
            platform.answerNextPay(code);
            sdk.pay(payParam("o1", "1"), recorder);
        }
        // A fifth call with no new answer set. Together the five calls produce only four
        // callbacks.
        sdk.pay(payParam("o2", "1"), recorder);
        assertEquals(Arrays.asList("payCancel", "payFailed", "payFailed", "payFailed"), recorder.calls);

        MiBuyInfo before = platform.getLastBuyInfo();
        try {
            // A non-numeric price throws before anything is sent, so the last buy info is still
            // the same object.
            sdk.pay(payParam("o3", "six"), recorder);
            fail();
        } catch (NumberFormatException expected) {
            assertSame(before, platform.getLastBuyInfo());
        }
    }

    @Test
    public void exitEndsTheProcessOnlyWhenConfirmed() {
        AnySDKSubBase sdk = startAgreed();
        platform.answerNextExit(0);
        // Answer 0 keeps the process alive. The next exit, with no answer set, ends it.
        sdk.exitGame(new ExitGameParam());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        sdk.exitGame(new ExitGameParam());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void submittedLoginInfoIsKeptForPay() {
        AnySDKSubBase sdk = startAgreed();
        sdk.submitLoginInfo(new SubmitLoginInfoParam().serverName("s1").roleName("panda"));
        sdk.pay(payParam("o1", "1"), recorder);
        // Clearing the login info makes the next pay throw NullPointerException before any
        // callback, so pay reads the submitted info.
        sdk.submitLoginInfo(null);
        try {
            sdk.pay(payParam("o2", "1"), recorder);
            fail();
        } catch (NullPointerException expected) {
            assertEquals(List.of("payFailed"), recorder.calls);
        }
    }

    private static PayParam payParam(String orderNumber, String price) {
        // Every test payment uses product gem.60 and amount 2. Only the order number and price
        // change.
        return new PayParam().orderNumber(orderNumber).productId("gem.60").price(price).amount(2);
    }

    /**
     * Implements all three callback interfaces and records each call as one string. It also keeps
     * the last order number for the pay step.
     */
    private static class Recorder implements LoginCallback, CreateOrderCallback, PayCallback {
        final List<String> calls = new ArrayList<>();
        String orderNumber;

        public void onLoginSuccess(LoginSuccessParam param) {
            // Through concatenation, a null field prints as "null".
            calls.add("loginSuccess " + param.userId() + " " + param.token() + " " + param.loginString());
        }

        public void onLoginFail(FailedOrCancelParam param) {
            calls.add("loginFail " + param.msg());
        }

        public void onCreateOrder(CreateOrderCallbackParam param) {
            orderNumber = param.orderNumber();
            calls.add("createOrder " + param.orderNumber() + " " + param.channelId());
        }

        public void onCreateOrderFailed(FailedOrCancelParam param) {
            calls.add("createOrderFailed " + param.msg());
        }

        public void onPaySuccess(PaySuccessParam param) {
            calls.add("paySuccess");
        }

        public void onPayCancel(FailedOrCancelParam param) {
            calls.add("payCancel");
        }

        public void onPayFailed(FailedOrCancelParam param) {
            calls.add("payFailed");
        }
    }
}
