package com.lanveria.data;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveria.hallgame.Game;
import com.lanveria.model.cache.FileCache;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.util.TimeUtil;
import com.lanveria.view.manager.AnimManager;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;
import com.lanveria.view.views.LanveriaViewDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import lua.LuaEngine;
import server.ActivityCenterServer;

import org.robolectric.shadows.ShadowDialog;

/** Test helper for the activity center's jobs: the server stand-in, the game's set-up, waiting, views. */
final class ActivityJobs {
    private static ActivityCenterServer server;

    static ActivityCenterServer server() throws Exception {
        if (server == null) {
            server = ActivityCenterServer.start(0);
        }
        return server;
    }

    /** The set-up as the game's scripts make it, pointed at the stand-in server. */
    static LanveriaAPI start(Game game, String appid) throws Exception {
        LanveriaAPI api = LanveriaAPI.getInstance(game);
        LanveriaAPI.LanveriaData data = api.getLanveriaData(game);
        data.setAppid(appid);
        data.setSecret_key("secret");
        data.setUrl(server().url());
        data.setMid("5");
        data.setApi("2");
        data.setVersion("1.0");
        data.setSitemid("77");
        data.setChanneID("13");
        data.setUsertype("1");
        data.set_lua_class("com.lanveria.made.AppActivity");
        data.set_lua_method("luaCallEvent");
        data.set_current_lua_type("activityCenter");
        data.finish();
        return api;
    }

    /** Runs the main looper until the condition holds (the SDK loads on other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for a newly shown SDK dialog. */
    static LanveriaViewDialog awaitDialog() throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof LanveriaViewDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (LanveriaViewDialog) ShadowDialog.getLatestDialog();
    }

    static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The TextView (or Button) that shows {@code text}, or null. */
    static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Forgets what the SDK kept in statics from an earlier test. */
    static void reset() throws Exception {
        setStatic(LanveriaAPI.class, "instance", null);
        setStatic(FileCache.class, "instance", null);
        setStatic(TimeUtil.class, "lastClickTime", 0L);
        setStatic(BigViewManager.class, "instance", null);
        setStatic(SmallViewManager.class, "instance", null);
        IdManager.getInstance().clear();
        AnimManager.getInstance().clear();
        ThreadPoolFactory.getThreadPool().shutdownNow();
        ThreadPoolFactory.clearObject();
        StaticParams.allCloseCallBack = null;
        StaticParams.relatedCloseCallBack = null;
        StaticParams.relatedDataCallBack = null;
        StaticParams.relatedShowCallBack = null;
        StaticParams.has_get_related = false;
        StaticParams.has_related_data = false;
        StaticParams.related_webview_url = null;
        StaticParams.abs_act_poster = null;
        StaticParams.act_push_id = null;
        StaticParams.has_click_center = false;
        StaticParams.is_showing_center = false;
        StaticParams.isShow_WebDetailWindow = false;
        StaticParams.isShow_WebRelatedWindow = false;
        StaticParams.isShow_NativeDetailView = false;
        StaticParams.showing_WebDetailView.clear();
        StaticParams.showing_WebRelatedView.clear();
        StaticParams.ITEM_HAS_CLICKED = false;
        StaticParams.item_has_clicked_flag = false;
        StaticParams.item_is_null = false;
        StaticParams.animRunning = false;
        StaticParams.loadingDialog = null;
        StaticParams.huodong_isSDK_back = false;
        StaticParams.set_related_bgColor = null;
        StaticParams.open_related_block = true;
        StaticParams.set_related_buttonSideLength = 70;
        StaticParams.set_related_framePadding_data = 0.4f;
        StaticParams.set_related_cancelButton_data = 0.25f;
        StaticParams.back_button = null;
        StaticParams.dataView = null;
        StaticParams.dataEntity = null;
        StaticParams.Center_Image_Address = null;
        StaticParams.Button_Address = null;
        StaticParams.id_view.clear();
        StaticParams.callback_id_view.clear();
        StaticParams.listAnimator.clear();
        StaticParams.jsonMapCache.clear();
        StaticParams.actid_action_mapping.clear();
        LuaEngine.clear();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
