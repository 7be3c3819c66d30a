package com.cocos.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the Cocos engine's com.cocos.lib.CocosHelper (engine library, shipped only with
 * the engine): its game thread, on which the engine runs the game's script. Here it is one
 * daemon thread named "GameThread".
 */
public class CocosHelper {
    private static final ExecutorService GAME_THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "GameThread");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void runOnGameThread(Runnable runnable) {
        GAME_THREAD.execute(runnable);
    }
}
