package com.weltano.moment.location.infra;

/**
 * Interface to schedule task
 * 
 */
public interface TaskScheduler {

	/**
	 * Return scheduled task based on input string
	 * 
	 * @param input
	 * @return
	 */
	public Task scheduled(String input);

	/**
	 * Schedule to execute task.
	 * <p>
	 * Param "overrideable" indicate flag to override exist same task if another
	 * task triggered with same input.<br/>
	 * Param "input" indicate input of task. <br/>
	 * Param "task" indicate task instance to be scheduled.<br/>
	 * Param "args" indicate parameters of task.
	 * 
	 * @param overrideable
	 * @param input
	 * @param task
	 * @param args
	 * @return
	 */
	public Task schedule(boolean overrideable, String input, Task task,
			Object... args);

	/**
	 * Reschedule task on own host
	 * 
	 * @param task
	 */
	public void reschedule(Task task);

	/**
	 * Unschedule task
	 * 
	 * @param task
	 */
	public void unschedule(Task task);

	/**
	 * Return count of scheduled tasks
	 * 
	 * @return
	 */
	public int count();

	/**
	 * Clean all scheduled tasks
	 */
	public void cancelAll();

}
