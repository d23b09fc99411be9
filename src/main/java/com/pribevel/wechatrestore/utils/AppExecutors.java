package com.pribevel.wechatrestore.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {

    private static final ExecutorService multi = Executors.newFixedThreadPool(4);

    /**
     * Runs the task on a background pool thread.
     */
    public static void runOnMulti(Runnable task) {
        multi.execute(task);
    }
}
