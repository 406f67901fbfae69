package com.lanveria.data;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveria.hallgame.Game;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.listener.ParamsFromViewGetListener;
import com.lanveria.view.views.LanveriaViewDialog;

import java.time.Duration;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** Test helper beside ActivityCenterSupport: dialogs, views, the statics the activity center touches. */
final class ActivityCenterViews {
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for a newly shown SDK dialog. */
    static LanveriaViewDialog awaitDialog() throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        ActivityCenterSupport.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof LanveriaViewDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (LanveriaViewDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the activity center as the game does, some time after set-up: once finish() has built
     * its copy of the layout (for the TV appids it builds none), since that copy takes over
     * StaticParams.id_view, where the in-page actions find their views.
     */
    static LanveriaViewDialog display(LanveriaAPI api, Game game) throws InterruptedException {
        if (!StaticParams.appid.equals("9802")) {
            ActivityCenterSupport.await(() -> !StaticParams.id_view.isEmpty());
        }
        api.display(game);
        return awaitDialog();
    }

    static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    static <T extends View> T find(View view, Class<T> type) {
        return type.cast(first(view, type::isInstance));
    }

    /** The TextView (or Button) that shows {@code text}, or null. */
    static TextView withText(View view, String text) {
        return (TextView) first(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The first view, depth first, that {@code match} accepts, or null. */
    private static View first(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A key press on {@code dialog}, spaced from the one before (the dialog drops presses within 100 ms). */
    static void key(Dialog dialog, int code) {
        idleFor(200);
        dialog.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        idleFor(100);
    }

    /** Taps {@code send}, a paramsfromviewget view, and returns the values its listener hands on. */
    static JSONObject paramsSentBy(View send) {
        Object[] handed = {null};
        ((ParamsFromViewGetListener) send.getTag(com.facebook.R.drawable.abc_ab_share_pack_mtrl_alpha)).handler =
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message message) {
                        handed[0] = message.obj;
                    }
                };
        send.performClick();
        idleFor(100);
        return (JSONObject) handed[0];
    }

    /** Forgets what the SDK kept in statics from an earlier test, beyond what ActivityCenterSupport resets. */
    static void reset(Game game) throws Exception {
        ActivityCenterSupport.reset(game);
        StaticParams.relatedCloseCallBack = null;
        StaticParams.relatedDataCallBack = null;
        StaticParams.relatedShowCallBack = null;
        StaticParams.related_webview_url = null;
        StaticParams.abs_act_poster = null;
        StaticParams.act_push_id = null;
        StaticParams.isShow_WebDetailWindow = false;
        StaticParams.isShow_WebRelatedWindow = false;
        StaticParams.isShow_NativeDetailView = false;
        StaticParams.showing_WebDetailView.clear();
        StaticParams.showing_WebRelatedView.clear();
        StaticParams.ITEM_HAS_CLICKED = false;
        StaticParams.item_has_clicked_flag = false;
        StaticParams.loadingDialog = null;
        StaticParams.huodong_isSDK_back = false;
        StaticParams.set_related_bgColor = null;
        StaticParams.open_related_block = true;
        StaticParams.set_related_buttonSideLength = 70;
        StaticParams.set_related_framePadding_data = 0.4f;
        StaticParams.set_related_cancelButton_data = 0.25f;
        StaticParams.callback_id_view.clear();
        StaticParams.listAnimator.clear();
    }
}
