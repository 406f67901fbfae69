/*
 * Runs pushed runnables one at a time through a shared instance: push queues one and starts it on
 * a new thread if a slot is free, and didComplete frees that slot and starts the next in arrival
 * order.
 */
package th.co.zaltefen.fungus.connection;

import java.util.ArrayList;

import th.co.zaltefen.fungus.admin.Debugger;

/**
 * Runs queued connections off the main thread, one after another: a pushed connection waits until
 * the active one reports didComplete.
 */
public class ConnectionManager {

	public static final int MAX_CONNECTIONS = 1;

	private static ConnectionManager instance;

	private ArrayList<Runnable> active = new ArrayList<Runnable>();
	private ArrayList<Runnable> queue = new ArrayList<Runnable>();

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public synchronized void push(Runnable runnable) {
		queue.add(runnable);
		Debugger.log("ConnectionManager", "Add connection queue(" + queue.size() + ") / active(" + active.size() + ")");
		if (active.size() < MAX_CONNECTIONS) {
			startNext();
		}
	}

	public synchronized void didComplete(Runnable runnable) {
		active.remove(runnable);
		startNext();
	}

	/**
	 * Runs only under the instance lock; a runnable that never calls didComplete keeps its slot,
	 * so later pushes wait.
	 */
	private void startNext() {
		if (!queue.isEmpty()) {
			Runnable next = queue.remove(0);
			active.add(next);
			new Thread(next).start();
		}
	}
}
