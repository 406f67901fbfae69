/*
 * Checks the JavaScript interface named client that a web activity page uses to reach the app.
 * setUp starts appid 2601, opens act 101, takes its WebView and pulls the client object from the
 * shadow, so each test calls the bridge as page script would. Results are read from the WebView
 * shadow (last loaded URL, goBack and reload counts), from started intents and toasts, and from
 * whether the page is still showing. They are also read from the Lua event list, where element 0
 * is a channel such as activityCenter and element 1 is the JSON.
 */
package com.lanveria.data;

import static com.lanveria.data.ActivityCenterViews.awaitDialog;
import static com.lanveria.data.ActivityCenterViews.find;
import static com.lanveria.data.ActivityCenterViews.idleFor;
import static com.lanveria.data.ActivityCenterViews.root;
import static com.lanveria.data.ActivityCenterSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.lanveria.client.Client;
import com.lanveria.hallgame.Game;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.view.views.LanveriaViewDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lua.LuaEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The JS bridge a web dialog's page calls as "client". */
@RunWith(RobolectricTestRunner.class)
public class ClientBridgeTest {
    private Game game;
    private LanveriaViewDialog page;
    private WebView web;
    private Client client;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Game.class).setup().get();
        ActivityCenterViews.reset(game);
        start(game, "2601").displayAct("101");
        page = awaitDialog();
        web = find(root(page), WebView.class);
        client = (Client) shadowOf(web).getJavascriptInterface("client");
    }

    @Test
    public void thePageGetsTheUserAndSendsThePlayerIntoTheGame() throws Exception {
        client.getUser("{\"type\":\"login\"}");
        idleFor(100);
        // getUser answers by loading a javascript: URL that calls userInfo with the request's
        // type, which here is login.
        assertEquals("javascript:userInfo('login')", shadowOf(web).getLastLoadedUrl());

        client.goTo("{\"target\":\"shop\"}");
        idleFor(100);

        // goTo passes its JSON unchanged to the game under activityCenter and then closes the
        // page.
        assertEquals(Arrays.asList("activityCenter", "{\"target\":\"shop\"}"), Arrays.asList(lastEvent()));
        assertFalse(page.isShowing());
    }

    @Test
    public void goBackRefreshAndCloseActOnTheWindowShown() throws Exception {
        // Tells the shadow that the page has history, so goBack has something to go back to.
        shadowOf(web).setCanGoBack(true);

        client.goBack();
        client.refresh();
        idleFor(100);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // refresh reloads exactly once and shows the refresh toast text kept in StaticParams.
        assertEquals(StaticParams.refresh_webview_toast, ShadowToast.getTextOfLatestToast());

        client.close();
        idleFor(100);
        assertFalse(page.isShowing());
    }

    @Test
    public void explorerAndShareToMessageStartTheSystemsActivities() {
        client.explorer("http://example.org/news");
        Intent view = shadowOf(game).getNextStartedActivity();
        client.shareToMessage("Join me");
        Intent sms = shadowOf(game).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.org/news", view.getDataString());
        // shareToMessage builds an smsto: intent with no number and puts the text in the sms_body
        // extra.
        assertEquals("smsto:", sms.getDataString());
        assertEquals("Join me", sms.getStringExtra("sms_body"));
    }

    @Test
    public void popUpUpdateAndSharesHandTheirJsonToTheGame() throws Exception {
        // Clears earlier events so that the six collected below line up, in order, with the six
        // calls.
        LuaEngine.clear();

        client.popUp("{\"pop\":1}");
        client.update("{\"coins\":5}");
        client.shareToWB("{\"text\":\"wb\"}");
        client.shareToFB("T", "D", "http://c", "http://u");
        client.shareToWX("1", "T", "http://i", "http://u");
        client.shareToQQ("2", "T", "C", "http://u", "[]");

        List<String> sent = new ArrayList<>();
        for (String[] event : LuaEngine.events()) {
            sent.add(event[1]);
        }
        // popUp, update and shareToWB pass their string straight through. The other three shares
        // build JSON from their arguments in call order, for example way, title, image and url for
        // shareToWX, with each slash written escaped as \/.
        assertEquals(Arrays.asList("{\"pop\":1}", "{\"coins\":5}", "{\"text\":\"wb\"}",
                "{\"title\":\"T\",\"contentDes\":\"D\",\"contentUrl\":\"http:\\/\\/c\",\"url\":\"http:\\/\\/u\"}",
                "{\"way\":\"1\",\"title\":\"T\",\"image\":\"http:\\/\\/i\",\"url\":\"http:\\/\\/u\"}",
                "{\"way\":\"2\",\"title\":\"T\",\"content\":\"C\",\"url\":\"http:\\/\\/u\",\"urlArray\":\"[]\"}"), sent);
        // None of these six calls closes the page.
        assertTrue(page.isShowing());
    }

    @Test
    public void aClientSdkConsoleMessageWorksLikeGoTo() {
        // A console message whose JSON has a clientSdk key is handled like goTo with the inner
        // object: the event carries it and the page closes.
        shadowOf(web).getWebChromeClient().onConsoleMessage("{\"clientSdk\":{\"target\":\"bag\"}}", 1, "page.js");
        idleFor(100);

        assertEquals("{\"target\":\"bag\"}", lastEvent()[1]);
        assertFalse(page.isShowing());
    }

    @Test
    public void aPageWithABadCertificateIsNotLoadedWhateverTheUserTaps() {
        List<String> answers = new ArrayList<>();
        // Records which of proceed or cancel the app calls on the handler.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://127.0.0.1/act"));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();

        // Both warning buttons are tapped, and the only answer allowed is a single cancel with no
        // proceed.
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertEquals(Arrays.asList("cancel"), answers);
    }

    /**
     * Returns the newest Lua event; with no events, size minus one is -1 and List.get throws.
     */
    private static String[] lastEvent() {
        return LuaEngine.events().get(LuaEngine.events().size() - 1);
    }
}
