package com.weltano.moment.location.infra;

/**
 * Defined an observable task that notify task result or progress to
 * {@link TaskObserver}s
 * 
 * 
 */
abstract public class ObservableTask extends Task {
	/**
	 * Each task has its own observable, so observers registered on one task never hear another.
	 */
	private TaskObservable observable = new TaskObservable();

	public void registerObserver(TaskObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterObserver(TaskObserver observer) {
		observable.unregisterObserver(observer);
	}

	protected final void notifyTaskResult(Object[] result) {
		observable.onTaskResult(this, result);
	}

	protected final void notifyTaskProgress(Object[] progress) {
		observable.onTaskProgress(this, progress);
	}


}
