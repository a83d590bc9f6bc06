/*
 * An eagerly created singleton whose fixed pool runs each Runnable passed to executeTask. The pool
 * has twenty threads per available processor, counted when the class loads. Tasks beyond the busy
 * threads wait in the pool's unbounded queue.
 */
package com.telvebex.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    private static final ThreadPoolManager manager = new ThreadPoolManager();
    private ExecutorService service;

    private ThreadPoolManager(){
        //创建固定大小的线程池（CPU核数的20倍）
        service = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 20);
    }

    public static ThreadPoolManager getInstance(){
        return manager;
    }

    public void executeTask(Runnable runnable){
        service.execute(runnable);
    }
}
