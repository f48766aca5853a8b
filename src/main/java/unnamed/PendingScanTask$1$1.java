package unnamed;

/**
 * Runs on the handler's thread: adds one second and redraws the clock and spinner.
 */
final class PendingScanTask$1$1 implements Runnable {
    final PendingScanTask$1 timerTask;

    PendingScanTask$1$1(PendingScanTask$1 timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public final void run() {
        timerTask.task.elapsedSeconds = timerTask.task.elapsedSeconds + 1;

        timerTask.task.updateElapsedTime(timerTask.task.elapsedSeconds);
    }
}
