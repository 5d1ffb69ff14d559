package jp.pelrerex.hotplayer.utility;

import java.io.File;

final class ProgressPollTask implements Runnable
{
    final MoveTask parent;
    final long finalMoveSize, moveSize;

    ProgressPollTask(MoveTask parent, long finalMoveSize, long moveSize) {
        this.parent = parent;
        this.finalMoveSize = finalMoveSize;
        this.moveSize = moveSize;
    }

    @Override
    public final void run() {
        double percent = 0;
        // Example: with finalMoveSize 200, moveSize 1000 and a current target size of 700, percent
        // is (700 - 200) / 1000 * 100 = 50. The loop ends once percent passes 99. A zero moveSize
        // does not throw in double math: a zero or positive difference gives Infinity or NaN, and
        // either ends the loop. An interrupt from MoveTask ends polling; other exceptions are
        // swallowed and polling continues.
        while (percent <= 99) {
            try {
                percent = (double) ((double) (FileSizeUtils.calculateSize(new File(parent.parent.parent.parent
                        .targetPath)) - finalMoveSize) / (double) moveSize) * 100;
                parent.progressDialog.sendMessage((int) percent);
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
            }
        }
    }
}
