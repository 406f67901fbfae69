/*
 * Robolectric tests of sign-in, purchase and logout through AisFlowManager, and of the SDK
 * services beneath it. With no live key set, the SDK answers from its emulator environment. Each
 * service reports through an ICallbackService, which Answers captures so a test can count
 * successes and errors and read an error's result code. Setup clears the manager singleton and the
 * cached login data and stops the heartbeat, so each test starts logged out; pay and logout depend
 * on a login having come first. The last test drives the register and single-input dialogs through
 * their buttons and follows any error dialog they raise.
 */
package com.lanveria.entity.aisFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lanveria.hallgame.Game;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.ServiceData;
import th.co.zaltefen.fungus.api.authentication.AuthenParameters;
import th.co.zaltefen.fungus.api.authentication.ClientAuthenService;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckNetworkResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.ConfirmOtpParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.ConfirmOtpResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.PantryHandShakeResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.SendOtpParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.SendOtpResponse;
import th.co.zaltefen.fungus.api.authentication.service.ServiceConfirmOneTimePw;
import th.co.zaltefen.fungus.api.authentication.service.ServicePantryHandShake;
import th.co.zaltefen.fungus.api.authentication.service.ServiceSendOneTimePw;
import th.co.zaltefen.fungus.api.authentication.service.biz.FungusHeartBeat;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.api.purchase.parameters.PurchasePackageResponse;
import th.co.zaltefen.fungus.data.BasicAuthenRule;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.dialog.DialogRegister;
import th.co.zaltefen.fungus.dialog.DialogSingleInput;
import th.co.zaltefen.fungus.dialog.callback.CallbackDialog;
import th.co.zaltefen.fungus.dialog.callback.CallbackSingleInputDialog;

/**
 * AIS sign-in and billing as the game calls them. No live key ships with the app, so the SDK
 * runs in its emulator environment and never reaches the operator's gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class AisFlowManagerTest {

    /** Mock session the SDK answers with in its emulator environment. */
    private static final String EMULATOR_TOKEN = "eifu11EKDFGT1313";

    /** Records every answer a callback gets: the data, or the error status (null for none). */
    static class Answers<T extends Serializable> implements ICallbackService<T> {
        /**
         * One entry per success call and one per error call; an error entry may be null.
         */
        final List<T> data = new ArrayList<>();
        final List<ResponseStatus> errors = new ArrayList<>();

        public void callbackServiceSuccessed(T d) { data.add(d); }

        public void callbackServiceError(ResponseStatus s) { errors.add(s); }

        /**
         * Asserts that exactly one error arrived and returns its result code. A null status would
         * throw here, so tests that expect a null status read errors directly.
         */
        String code() {
            assertEquals(1, errors.size());
            return errors.get(0).getResultCode();
        }
    }

    private Game game;

    @Before
    public void setUp() throws Exception {
        // The private static instance is set to null so getInstance builds a new manager for this
        // test.
        Field instance = AisFlowManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Cached login data would let login answer from cache and let logout succeed, so it is
        // cleared, and the heartbeat is stopped, before the activity starts.
        FungusCacheData.getInstance().clearLoginData();
        FungusHeartBeat.stopHeartBeat();
        game = Robolectric.buildActivity(Game.class).setup().get();
    }

    /**
     * Requires login to have answered exactly one success by the time it returns, then hands back
     * that session.
     */
    private AppAuthenResponse login() {
        Answers<AppAuthenResponse> login = new Answers<>();
        AisFlowManager.getInstance().login(game, login);
        assertEquals(1, login.data.size());
        return login.data.get(0);
    }

    @Test
    public void loginGivesSessionAndSecondLoginAnswersFromCache() {
        AppAuthenResponse session = login();

        assertEquals(EMULATOR_TOKEN, session.getAccessToken());
        // The same object, not merely an equal one: a second login returns the cached session.
        assertSame(session, login());
    }

    @Test
    public void payBuysForLoggedInUserThenLogsOut() {
        login();
        Answers<PurchasePackageResponse> pay = new Answers<>();
        AisFlowManager.getInstance().pay(game, "hall_package_1", pay);

        // the emulator's mock session holds no gateway private id, so the purchase is refused
        assertEquals("90004", pay.code());
        Answers<ServiceData> logout = new Answers<>();
        AisFlowManager.getInstance().logout(game, logout);
        assertEquals(1, logout.errors.size());
        // After pay the session is gone, so logout errors with a null status, just as it does with
        // no session at all.
        assertNull(logout.errors.get(0));
    }

    @Test
    public void logoutEndsSession() {
        login();
        Answers<ServiceData> logout = new Answers<>();
        AisFlowManager.getInstance().logout(game, logout);

        assertEquals(1, logout.data.size());
        Answers<ServiceData> again = new Answers<>();
        AisFlowManager.getInstance().logout(game, again);
        // The first logout ended the session, so a second one errors.
        assertEquals(1, again.errors.size());
    }

    @Test
    public void logoutWithoutSessionGivesError() {
        Answers<ServiceData> logout = new Answers<>();
        AisFlowManager.getInstance().logout(game, logout);

        assertTrue(logout.data.isEmpty());
        assertEquals(1, logout.errors.size());
        assertNull(logout.errors.get(0));
    }

    @Test
    public void sdkAuthenCallsAnswerTheirCallbacks() throws Exception {
        // Before any login, initialApplication returns a response whose access token is empty.
        assertEquals("", ClientAuthenService.initialApplication(game).getAccessToken());
        Answers<AppAuthenResponse> login = new Answers<>();
        ClientAuthenService.login(game, login);
        assertEquals(EMULATOR_TOKEN, login.data.get(0).getAccessToken());

        Answers<AppAuthenResponse> keepAlive = new Answers<>();
        ClientAuthenService.keepAlive(game, new AuthenParameters(EMULATOR_TOKEN), keepAlive);
        // Keep-alive is expected to hand back a non-empty token for the emulator session.
        assertFalse(keepAlive.data.get(0).getAccessToken().isEmpty());

        Answers<ServiceData> logout = new Answers<>();
        ClientAuthenService.logout(game, new AuthenParameters(EMULATOR_TOKEN), logout);
        assertEquals(1, logout.data.size());

        // the emulator's reply names no network
        Answers<CheckNetworkResponse> network = new Answers<>();
        ClientAuthenService.checkNetwork(game, network);
        assertEquals("90005", network.code());
    }

    @Test
    public void otpServicesAnswerTheirCallbacks() throws Exception {
        ClientAuthenService.initialApplication(game);
        Answers<SendOtpResponse> send = new Answers<>();
        // fungusRequest answers its callback before returning, so the codes can be read right
        // after both requests.
        new ServiceSendOneTimePw(game, new SendOtpParameters(EMULATOR_TOKEN, "0812345678", "1"), send).fungusRequest();
        Answers<ConfirmOtpResponse> confirm = new Answers<>();
        new ServiceConfirmOneTimePw(game, new ConfirmOtpParameters(EMULATOR_TOKEN, "0812345678", "", "tx1"), confirm).fungusRequest();

        // the emulator's reply is no OTP reply; a confirm without the password is refused first
        assertEquals("90005", send.code());
        // The confirm request carries an empty password, which is refused with 90003 before any
        // reply is read.
        assertEquals("90003", confirm.code());
    }

    @Test
    public void noLiveKeyRunsInEmulatorAndWrongKeyGives90002() throws Exception {
        ClientAuthenService.initialApplication(game);
        // No live key is set, so login runs in the emulator and the debugger reports offline.
        assertNull(FungusParameter.getLiveKey());
        login();
        assertFalse(Debugger.isOnline());

        // Setting a key that is not the app's makes the next login fail with 90002.
        FungusParameter.setLiveKey("bm90IHRoZSBrZXk=");
        Answers<AppAuthenResponse> wrongKey = new Answers<>();
        ClientAuthenService.login(game, wrongKey);
        assertEquals("90002", wrongKey.code());
    }

    @Test
    public void shippedSettingsPassAndMissingOneGives90001() throws Exception {
        ClientAuthenService.initialApplication(game);
        // The shipped backend and register URLs both point to a port on the local host.
        assertTrue(FungusParameter.getBackendUrl().startsWith("http://127.0.0.1:"));
        assertTrue(FungusParameter.getRegistUrl().startsWith("http://127.0.0.1:"));

        // Blanking one required setting, the email, makes login refuse with 90001.
        FungusParameter.setEmail("");
        Answers<AppAuthenResponse> login = new Answers<>();
        ClientAuthenService.login(game, login);
        assertEquals("90001", login.code());
    }

    @Test
    public void handShakeWithoutGatewayGivesDefaultRule() throws Exception {
        ClientAuthenService.initialApplication(game);
        login();
        Answers<PantryHandShakeResponse> handShake = new Answers<>();
        // With no gateway reachable, the handshake falls back to default rules. Existing users are
        // allowed to log in, a default login rule exists, logout keeps the private id, and
        // keep-alive may run in the background.
        new ServicePantryHandShake(game, handShake).fungusRequest();

        BasicAuthenRule rule = handShake.data.get(0).getBasicAuthenRule();
        assertEquals("allow", rule.getRuleLogin("existed").getRuleLoginDetail(rule.getCurrentNetwork()).getAuthenType());
        assertNotNull(rule.getRuleLogin("default").getRuleLoginDetail(rule.getCurrentNetwork()));
        assertFalse(rule.getRuleLogout("logout").isDeleteprivateId());
        assertTrue(rule.getRuleKeeplive("default").isAllowBackgroundProcess());
    }

    @Test
    public void theInputDialogsRefuseAShortEntryAndAMissingEmail() {
        List<String> answers = new ArrayList<>();
        DialogRegister register = new DialogRegister(new CallbackDialog() {
            public void onClickCancel() { answers.add("cancel"); }

            public void onClickAccecpt() { answers.add("accept"); }

            public void onFailed() { answers.add("failed"); }
        });
        // The form is filled twice, first with an empty email and then with a valid one. The
        // expected callbacks are failed and then accept, and getEmail keeps the accepted value.
        for (String email : new String[] {"", "somchai@example.org"}) {
            register.showPopup(game, "Register", "");
            AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
            // EditTexts are taken in layout order: the first gets a name, the second a phone
            // number and the third an email.
            List<EditText> fields = all(form.getWindow().getDecorView(), EditText.class);
            fields.get(0).setText("somchai");
            fields.get(1).setText("0812345678");
            // The second radio button in layout order is picked.
            all(form.getWindow().getDecorView(), RadioButton.class).get(1).performClick();
            fields.get(2).setText(email);
            tap(form);
            // a refused form shows an error, and the callback hears of it when that is closed
            if (ShadowAlertDialog.getLatestAlertDialog() != form) {
                tap(ShadowAlertDialog.getLatestAlertDialog());
            }
        }
        assertEquals(Arrays.asList("failed", "accept"), answers);
        assertEquals("somchai@example.org", register.getEmail());

        answers.clear();
        DialogSingleInput pin = new DialogSingleInput(new CallbackSingleInputDialog() {
            public void onClickCancel(boolean negative) { }

            public void onClickAccecpt(String input) { answers.add(input); }

            public void onClickNeuTral(String input) { }
        });
        // With a minimum length of 4, "12" is refused with the error text set here, and "1234" is
        // accepted.
        pin.setInputMinLength(4);
        pin.setErrorText("At least 4 digits");
        pin.showPopup(game, "PIN", "");
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = all(input.getWindow().getDecorView(), EditText.class).get(0);
        field.setText("12");
        tap(input);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("At least 4 digits", shadowOf(error).getMessage().toString());
        tap(error);
        // Dismissing the error leaves the input dialog open so the entry can be corrected and sent
        // again.
        assertTrue(input.isShowing());
        field.setText("1234");
        tap(input);
        assertEquals(Arrays.asList("1234"), answers);
    }

    private static void tap(AlertDialog dialog) {
        // Clicks the positive button, then runs the main looper so that dismissals or follow-up
        // dialogs posted by the click happen before the test goes on.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk that collects the view and all of its descendants of the given type in
     * layout order; that order fixes which index holds which field.
     */
    private static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}
