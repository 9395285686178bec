/*
 * A singleton that owns one single-thread executor: tasks run one at a time in the order they were
 * added, so a task that blocks delays every later one.
 */
package com.prirato.base.roxhttp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求任务在同一个后台线程上依次执行，资产缓存的更新因此保持先后顺序
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
