/*
 * Shared set-up for the activity-center Robolectric tests: one server kept for the whole run,
 * start fills LanveriaData as the game's scripts do and aims it at that server, await pumps the
 * main looper while background requests finish, requests counts what the server answered, and
 * reset clears the SDK's statics, which ActivityCenterTest does before each start.
 */
package com.lanveria.data;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanveria.hallgame.Game;
import com.lanveria.model.cache.FileCache;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.util.TimeUtil;
import com.lanveria.view.manager.AnimManager;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import lua.LuaEngine;
import server.ActivityCenterServer;

/** Test helper: the server stand-in, the set-up as the game's scripts make it, and waiting. */
final class ActivityCenterSupport {
    /**
     * reset never touches it, so every test shares one server and its request counts keep growing;
     * tests compare with a count taken earlier.
     */
    private static ActivityCenterServer server;

    static ActivityCenterServer server() throws Exception {
        if (server == null) {
            server = ActivityCenterServer.start(0);
        }
        return server;
    }

    /** The game's set-up call for {@code appid}, pointed at the stand-in server. */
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
        data.set_lua_class("lua.LuaEngine");
        data.set_lua_method("callEvent");
        data.set_current_lua_type("activityCenter");
        // All nine values checked by finish() are set first, since finish throws naming the first
        // one missing.
        data.finish();
        return api;
    }

    /** Runs the main looper until {@code condition} holds (the SDK's requests run on threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 3000 rounds of idle plus a 10 ms sleep, so at least 30 seconds before timing out;
        // idling first lets posted main-thread callbacks run before each check.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** How many requests for {@code p} and {@code appid} the server has answered. */
    static long requests(String p, String appid) {
        // Reads the field, not server(), so start or server must have run first; a request lacking
        // p or appid simply doesn't match.
        return server.requests().stream()
                .filter(r -> p.equals(r.get("p")) && appid.equals(r.get("appid"))).count();
    }

    /** Forgets what the SDK kept in statics from an earlier test; the file cache is the game's. */
    static void reset(Game game) throws Exception {
        // The LanveriaData fields are cleared by name, so a renamed field fails here with
        // NoSuchFieldException.
        setStatic(LanveriaAPI.class, "instance", null);
        for (String name : new String[]{"appid", "secret_key", "url", "deviceno", "mid", "api", "version",
                "sitemid", "skin", "usertype", "channeID"}) {
            setStatic(LanveriaAPI.LanveriaData.class, name, null);
        }
        setStatic(FileCache.class, "instance", new FileCache(game));
        setStatic(TimeUtil.class, "lastClickTime", 0L);
        setStatic(BigViewManager.class, "instance", null);
        setStatic(SmallViewManager.class, "instance", null);
        IdManager.getInstance().clear();
        AnimManager.getInstance().clear();
        // Shut down before the factory forgets the pool, so threads left by an earlier test are
        // interrupted.
        ThreadPoolFactory.getThreadPool().shutdownNow();
        ThreadPoolFactory.clearObject();
        StaticParams.allCloseCallBack = null;
        StaticParams.has_get_related = false;
        StaticParams.has_related_data = false;
        StaticParams.has_click_center = false;
        StaticParams.is_close_by_onClick = false;
        StaticParams.is_showing_center = false;
        StaticParams.item_is_null = false;
        StaticParams.animRunning = false;
        StaticParams.back_button = null;
        StaticParams.dataView = null;
        StaticParams.dataEntity = null;
        StaticParams.Center_Image_Address = null;
        StaticParams.Button_Address = null;
        StaticParams.id_view.clear();
        StaticParams.jsonMapCache.clear();
        StaticParams.actid_action_mapping.clear();
        LuaEngine.clear();
    }

    /**
     * A null target to field.set works only because every field given here is static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
