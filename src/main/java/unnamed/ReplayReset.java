/*
 * Resets fields of a replay object at most once when run as an Action.
 */
package unnamed;

import rx.internal.operators.OperatorReplay;

/**
 * 用来重置 {@link OperatorReplay.f} 的属性值
 */
public class ReplayReset implements Action {
    public final OperatorReplay.f replay;

    public ReplayReset(OperatorReplay.f replay) {
        this.replay = replay;
    }

    @Override
    public void call() {
        // g is checked again inside the lock so that concurrent calls reset only once, and it is
        // set only after h.c, h.e and j change.
        if (!replay.g) {
            synchronized (replay.h) {
                if (!replay.g) {
                    replay.h.c = 0;
                    replay.h.e = new Object[0];
                    replay.j = replay.j + 1;

                    replay.g = true;
                }
            }
        }
    }
}
