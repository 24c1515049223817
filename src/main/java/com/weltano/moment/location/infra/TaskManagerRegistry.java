/*
 * Holds weak references to registered TaskManagers, so they can be shut down and waited on
 * together without being kept alive. waitAll shuts down the live managers, then keeps checking on
 * a shared handler until none reports a task or the check limit is reached, and then runs done.
 * Each pass over the list drops references that have already been cleared.
 */
package com.weltano.moment.location.infra;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Utilities as registry of {@link TaskManager}s for global control
 * 
 * 
 */
public class TaskManagerRegistry {
	private static List<WeakReference<TaskManager>> managers = new ArrayList<WeakReference<TaskManager>>();

	public static void register(TaskManager manager) {
		synchronized (managers) {
			managers.add(new WeakReference<TaskManager>(manager));
		}
	}

	public static void waitAll(final Context context, final Runnable done,
			final int max, final int interval) {
		// Shuts down every live manager but keeps them registered, so the checks below wait
		// for their running tasks to finish.
		cancelAll(false);
		Handlers.sharedHandler(context).postDelayed(new Runnable() {
			int count;

			@Override
			public void run() {
				// With max 3, the counter reads 0, 1, 2 and then 3 on successive busy checks. So
				// done runs on the fourth check at the latest, about four intervals after the
				// call.
				if (idle() || count++ >= max) {
					done.run();
				} else {
					Handlers.sharedHandler(context)
							.postDelayed(this, interval);
				}
			}
		}, interval);
	}

	private static void cancelAll(boolean shutdown) {
		synchronized (managers) {
			for (int index = 0; index < managers.size(); index++) {
				TaskManager manager = managers.get(index).get();
				if (manager != null) {
					manager.shutdown();
				} else {
					// Decrementing index makes the element that shifts into this slot still get
					// checked.
					managers.remove(index--);
				}
			}
			if (shutdown) {
				managers.clear();
			}
		}
	}

	private static boolean idle() {
		synchronized (managers) {
			for (int index = 0; index < managers.size(); index++) {
				TaskManager manager = managers.get(index).get();
				if (manager != null) {
					if (manager.count() > 0) {
						return false;
					}
				} else {
					managers.remove(index--);
				}
			}
			return true;
		}
	}

}
