/*
 * Holds app-wide constants: a play count, a tick interval and a fixed time value.
 */
package com.pribevel.wechatrestore.ui;

public class AppConfig {

    public final static int VOICE_FREE_PALY_COUNT = 3;
    public final static int LOAD_TASK_STATUS_TICK = 4000;

    public static final long FREE_EXPIRE_TIME = 1552974002;
}
