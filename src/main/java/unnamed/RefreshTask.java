/*
 * Timer task that calls animate on its MessageView each time the timer fires.
 */
package unnamed;

import java.util.TimerTask;

public final class RefreshTask extends TimerTask {
    private MessageView target;

    public RefreshTask(MessageView target) {
        this.target = target;
    }

    public final void run() {
        this.target.animate();
    }
}
