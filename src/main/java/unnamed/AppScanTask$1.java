package unnamed;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so it only posts the tick to the handler.
 */
final class AppScanTask$1 extends TimerTask {
    final AppScanTask task;

    AppScanTask$1(AppScanTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void run() {
        task.handler.post(new AppScanTask$1$1(this));
    }
}
