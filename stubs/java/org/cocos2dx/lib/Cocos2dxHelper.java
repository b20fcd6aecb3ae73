package org.cocos2dx.lib;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper (the engine's Java library is not in this
 * repository and not served). There is no GL thread here, so the work runs at once on the caller's
 * thread.
 */
public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
