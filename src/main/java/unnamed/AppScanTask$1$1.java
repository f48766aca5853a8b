package unnamed;

/**
 * Runs on the handler's thread: adds one second, then redraws the clock and spinner.
 */
final class AppScanTask$1$1 implements Runnable {
    final AppScanTask$1 timerTask;

    AppScanTask$1$1(AppScanTask$1 timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public final void run() {
        timerTask.task.elapsedSeconds = timerTask.task.elapsedSeconds + 1;

        timerTask.task.updateElapsedTime(timerTask.task.elapsedSeconds);
    }
}
