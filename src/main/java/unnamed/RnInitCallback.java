/*
 * Maps RNService results to LoginLogic steps. For WAIT it stays subscribed on the bus until an
 * update event settles the step, then unsubscribes.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;

import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;
import huawei.w3.selsavan.itravel.rn.RNService;

/**
 * Turns the result of the React Native package check into the next login step. While the step is
 * STEP_RN_WAIT it listens for the end of the update that RNService posts.
 */
public class RnInitCallback implements RNService.RNServiceCallback {
    public final LoginLogic logic;

    public RnInitCallback(LoginLogic logic) {
        this.logic = logic;
    }

    @Override
    public void onResult(RNService.RNSTATAUS status) {
        LoginLogic.STEP step;
        switch (status) {
            case FORBIDDEN:
                step = LoginLogic.STEP.STEP_RN_ERROR;
                break;
            case WAIT:
                step = LoginLogic.STEP.STEP_RN_WAIT;
                // Registration happens before notifyStep, so the subscription is in place by the
                // time the wait step is announced.
                logic.registerBus(this);
                break;
            // Any status other than FORBIDDEN and WAIT lets login continue.
            default:
                step = LoginLogic.STEP.STEP_RN_CONTINUE;
                break;
        }
        logic.notifyStep(step);
    }

    /**
     * A finished update, or one that failed but lets the app go on, ends the wait; FORBIDDEN leads
     * to the error step. Progress (UPDATING) leaves the step as it is.
     */
    @Subscribe
    public void onVersionUpdate(RNService.VersionUpdateEvent event) {
        LoginLogic.STEP step;
        switch (event.status) {
            case SUCCESS:
            case ERROR_CONTINUE:
                step = LoginLogic.STEP.STEP_RN_CONTINUE;
                break;
            case FORBIDDEN:
                step = LoginLogic.STEP.STEP_RN_ERROR;
                break;
            default:
                // Other statuses keep the subscription, so later events can still end the wait.
                return;
        }
        // Unsubscribing first means a later event cannot send a second step.
        LoginLogic.unregisterBus(logic, this);
        LoginLogic.notifyStep(logic, step);
    }
}
