/*
 * Keeps at most one task per input string in a map guarded by this object, and passes each
 * registered task to a worker whose host is the manager's single background thread. schedule
 * registers the task under the lock and hands it over after releasing the lock. When a task's
 * schedule() ends it calls unschedule, and that call is what removes finished tasks from the map.
 * A second task for the same input is refused unless overrideable; in that case the earlier task
 * is cancelled and replaced.
 */
package com.weltano.moment.location.infra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务管理：按输入串登记任务，后台任务交给自己的线程池执行，前台任务立即执行
 */
public class TaskManager implements TaskScheduler {
    private final Map<String, Task> tasks = new LinkedHashMap<String, Task>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * After shutdown() stops the executor, getTaskHost returns null instead of the stopped pool.
     */
    private final AbstractTaskWorker worker = new AbstractTaskWorker() {
        @Override
        protected java.util.concurrent.Executor getTaskHost(Task task) {
            return executor.isShutdown() ? null : executor;
        }
    };

    public TaskManager() {
        TaskManagerRegistry.register(this);
    }

    @Override
    public synchronized Task scheduled(String input) {
        return tasks.get(input);
    }

    @Override
    public Task schedule(boolean overrideable, String input, Task task, Object... args) {
        synchronized (this) {
            Task exist = tasks.get(input);
            if (exist != null) {
                if (!overrideable) {
                    return exist;
                }
                // The old task is only flagged. If it is already running it finishes, and its
                // later unschedule leaves the new entry alone because of the identity check there.
                exist.cancel();
            }
            task.info.key = input;
            task.info.params = args;
            task.setScheduler(this);
            tasks.put(input, task);
        }
        worker.execute(task);
        return task;
    }

    @Override
    public void reschedule(Task task) {
        worker.execute(task);
    }

    @Override
    public synchronized void unschedule(Task task) {
        // Removes the entry only while the map still holds this exact task under its key. A task
        // replaced at the same input, or one already dropped by cancelAll, leaves the map
        // unchanged.
        if (task.info.key != null && tasks.get(task.info.key) == task) {
            tasks.remove(task.info.key);
        }
    }

    @Override
    public synchronized int count() {
        return tasks.size();
    }

    @Override
    public void cancelAll() {
        Collection<Task> all;
        synchronized (this) {
            // Copies and clears under the lock, then cancels outside it, so tasks that call
            // unschedule meanwhile find nothing left to remove.
            all = new ArrayList<Task>(tasks.values());
            tasks.clear();
        }
        for (Task task : all) {
            task.cancel();
        }
    }

    /** 取消所有任务并停止线程池；任务结束时各自移除，count() 由此等到正在执行的任务结束 */
    public void shutdown() {
        synchronized (this) {
            for (Task task : tasks.values()) {
                task.cancel();
            }
        }
        executor.shutdown();
    }
}
