package th.co.zaltefen.fungus.management;

import java.util.ArrayList;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.management.callback.IServiceManagement;

/**
 * Service Management to Start the service.
 *
 */
public class FungusServiceManagement {

    static public final int MAX_SERVICE = 1;

    private static FungusServiceManagement instance;

    private ArrayList<IServiceManagement> active = new ArrayList<IServiceManagement>();
    private ArrayList<IServiceManagement> queue = new ArrayList<IServiceManagement>();

    public static FungusServiceManagement getInstance() {
        if (instance == null) {
            instance = new FungusServiceManagement();
        }
        return instance;
    }

    /**
     * Clear data before use fungus.
     */
    public static void init() {
        instance = null;
    }

    // Start next service in queue.
    private void startNext() {
        if (!queue.isEmpty()) {
            IServiceManagement srv = queue.get(0);
            queue.remove(0);
            active.add(srv);
            srv.onStartRequest();
        }
        Debugger.log("FungusServiceManagement",
                "Start Service queue(" + queue.size() + ") / active("
                        + active.size() + ")");
    }

    /**
     * Remove Service that complete at the service.
     *
     * @param srv service inter
     */
    public synchronized void didComplete(IServiceManagement srv) {
        Debugger.log("FungusServiceManagement", "Remove Active Service");
        active.remove(srv);
        startNext();
    }

    /**
     * Push service in to wating queue.
     *
     * @param srv service inter
     */
    public synchronized void push(IServiceManagement srv) {
        queue.add(srv);
        Debugger.log("FungusServiceManagement",
                "Add Service queue(" + queue.size() + ") / active("
                        + active.size() + ")");
        if (active.size() < MAX_SERVICE) {
            startNext();
        }
    }

}
