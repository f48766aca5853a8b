package unnamed;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so it only posts the tick to the handler.
 */
final class PendingScanTask$1 extends TimerTask {
    final PendingScanTask task;

    PendingScanTask$1(PendingScanTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void run() {
        task.handler.post(new PendingScanTask$1$1(this));
    }
}
