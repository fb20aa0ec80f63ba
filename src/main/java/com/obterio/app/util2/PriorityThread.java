package com.obterio.app.util2;

import android.os.Process;

/**
 * Helper class to create a thread with a lowered/reduced priority than
 * the default thread priority.
 */
public class PriorityThread extends Thread {

    public PriorityThread(Runnable runnable, String name) {
        super(runnable, name);
    }

    @Override
    public void run() {
        // Background priority, lower than the default priority
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        super.run();
    }

}
