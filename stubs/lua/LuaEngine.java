// Stand-in for the game engine's Lua side, which this project can't have: the engine and its
// Lua runtime are the host program. It logs each event Java hands to Lua and keeps it, so that a
// run or a test can read what reached the game's scripts.
package lua;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class LuaEngine {
    private static final List<String[]> events = new ArrayList<>();

    /** Public so that an SDK naming this class as its Lua bridge (set_lua_class) can create it from any thread. */
    public LuaEngine() {
    }

    /** Hands {@code json} to the Lua function registered for {@code event}. */
    public static synchronized void callEvent(String event, String json) {
        Log.i("LuaEngine", event + " " + json);
        System.out.println("lua <- " + event + " " + json);
        events.add(new String[]{event, json});
    }

    /** The events handed to Lua so far, oldest first, as {event, json}. */
    public static synchronized List<String[]> events() {
        return new ArrayList<>(events);
    }

    public static synchronized void clear() {
        events.clear();
    }
}
