package com.weltano.moment.location.infra;

import java.util.concurrent.Executor;

/**
 * Supports basic task worker.
 * 
 */
public abstract class AbstractTaskWorker {
	/**
	 * Execute callback after task scheduled
	 */
	public static interface ExecuteCallback {
		public void onExecuted(Task task, boolean scheduled);
	}

	private ExecuteCallback executeCallback;

	/**
	 * Set execute callback on worker
	 * 
	 * @param executeCallback
	 */
	public void setExecuteCallback(ExecuteCallback executeCallback) {
		this.executeCallback = executeCallback;
	}

	/**
	 * Return executor for task
	 * 
	 * @param task
	 * @return
	 */
	protected abstract Executor getTaskHost(Task task);
	
	/**
	 * Execute task
	 * 
	 * @param task
	 */
	public void execute(Task task) {
		getExecutor(task).execute(getRunnable(task));
	}

	/**
	 * Return executor for specified task
	 * 
	 * @param task
	 * @return
	 */
	private final Executor getExecutor(Task task) {
		// Foreground tasks, and background tasks whose host is null, fall back to
		// TaskExecutor.IMMEDIATE_EXECUTOR.
		Executor executor = TaskExecutor.IMMEDIATE_EXECUTOR;
		if (task.info.background) {
			Executor host = getTaskHost(task);
			if (host != null) {
				executor = host;
			}
		}
		return executor;
	}

	/**
	 * Runnable to execute task
	 * 
	 * @param task
	 * @return
	 */
	private final Runnable getRunnable(final Task task) {
		return new Runnable() {
			@Override
			public void run() {
				// The callback runs after schedule() returns, on whichever executor ran the task,
				// and receives its result.
				boolean scheduled = task.schedule();
				if (executeCallback != null) {
					executeCallback.onExecuted(task, scheduled);
				}
			}
		};
	}

}
