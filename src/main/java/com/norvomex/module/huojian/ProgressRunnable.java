/*
 * Animates an ArcView from a starting percent up to 100 on whichever thread runs it. Each step
 * waits 30 ms, updates the view through the thread-safe setPercent and reports the step to the
 * view's listener. The listener then gets onFinish once.
 */
package com.norvomex.module.huojian;

class ProgressRunnable implements Runnable {

    final ArcView view;

    final int startPercent;
    final int endPercent;

    // 从起始百分比逐步推进到100
    ProgressRunnable(final ArcView view, int startPercent) {
        this.view = view;
        this.startPercent = startPercent;
        endPercent = 100;
    }

    @Override
    public void run() {
        // Both ends are inclusive, so a start of 0 gives 101 steps, about 3 seconds. A start above
        // 100 skips the loop, but onFinish is still called.
        for (int i = startPercent; i <= endPercent; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop carries on.
                e.printStackTrace();
            }
            view.setPercent(i);
            if (null != view.listener) {
                view.listener.onProgress(i);
            }
        }
        if (null != view.listener) {
            view.listener.onFinish();
        }
    }
}
