/*
 * Runs a unit of work through schedule(), which skips execute once cancel() has been called, and
 * then, whether it ran, was skipped or threw, asks the scheduler set by setScheduler (if any) to
 * drop the task.
 */
package com.weltano.moment.location.infra;

/**
 * 后台任务：由 TaskManager 按输入串登记、交给执行器运行
 */
public abstract class Task {
    /**
     * 任务信息
     */
    public static class Info {
        /** 任务的输入串（同一输入只登记一个任务） */
        public String key;
        /** 是否在后台线程运行 */
        public boolean background;
        /** 任务参数 */
        public Object[] params;
    }

    public final Info info = new Info();

    /**
     * Volatile because cancel() may run on a different thread from the one in schedule(). The flag
     * only stops a task that has not yet begun, not one already inside execute.
     */
    private volatile boolean cancelled;
    private TaskScheduler scheduler;

    /**
     * 执行任务，返回结果
     */
    protected abstract Object[] execute(Object[] params);

    /**
     * 由执行器调用：未取消时执行任务，结束后总是从调度器中移除。返回是否执行了
     */
    public boolean schedule() {
        try {
            if (cancelled) {
                return false;
            }
            execute(info.params);
            return true;
        } finally {
            if (scheduler != null) {
                scheduler.unschedule(this);
            }
        }
    }

    public void cancel() {
        cancelled = true;
    }

    void setScheduler(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }
}
