/*
 * Fans task results and progress out to a list of observers, and is itself an observer. Each
 * callback loops over a copy of the list taken under the list's lock.
 */
package com.weltano.moment.location.infra;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务的观察者列表：把结果和进度转给每个已登记的观察者
 */
public class TaskObservable implements TaskObserver {
    private final List<TaskObserver> observers = new ArrayList<TaskObserver>();

    public void registerObserver(TaskObserver observer) {
        synchronized (observers) {
            // Null and an observer already in the list (by equals) are ignored, so each observer
            // is called once per event.
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void unregisterObserver(TaskObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    /**
     * Observers are called on this copy, outside the lock, so one may register or unregister
     * during a callback without breaking the loop. The change applies from the next event.
     */
    private List<TaskObserver> snapshot() {
        synchronized (observers) {
            return new ArrayList<TaskObserver>(observers);
        }
    }

    @Override
    public void onTaskResult(Task task, Object[] result) {
        for (TaskObserver observer : snapshot()) {
            observer.onTaskResult(task, result);
        }
    }

    @Override
    public void onTaskProgress(Task task, Object[] progress) {
        for (TaskObserver observer : snapshot()) {
            observer.onTaskProgress(task, progress);
        }
    }
}
