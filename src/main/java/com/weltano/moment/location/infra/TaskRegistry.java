package com.weltano.moment.location.infra;

import java.util.Collection;

/**
 * Registry to hold task bean
 * 
 */
public interface TaskRegistry {

	/**
	 * Register task to registry
	 * 
	 * @param task
	 * @return replaced task
	 */
	public Task register(Task task);

	/**
	 * Check if task registered
	 * 
	 * @param task
	 * @return
	 */
	public boolean registered(Task task);

	/**
	 * Return registered task by input
	 * 
	 * @param input
	 * @return
	 */
	public Task query(String input);

	/**
	 * Return all registered task
	 * 
	 * @return
	 */
	public Collection<Task> queryAll();

	/**
	 * Cancel registered task
	 * 
	 * @param task
	 * @return cancelled task
	 */
	public Task unregister(Task task);

	/**
	 * Return count of registered task
	 * 
	 * @return
	 */
	public int count();

}
