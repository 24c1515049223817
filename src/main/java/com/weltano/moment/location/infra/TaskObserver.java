package com.weltano.moment.location.infra;

/**
 * Observer to listen {@link Task} result and progress
 * 
 *
 */
public interface TaskObserver {

	/**
	 * Register when {@link Task} return result
	 * 
	 * @param task
	 * @param result
	 */
	public void onTaskResult(Task task, Object[] result);

	/**
	 * Register when {@link Task} report progress
	 * 
	 * @param task
	 * @param progress
	 */
	public void onTaskProgress(Task task, Object[] progress);

}
