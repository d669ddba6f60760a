package unnamed;

import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;
import huawei.w3.selsavan.itravel.rn.RNService;

/**
 * Turns the result of the React Native package check into the next login step.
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
                break;
            default:
                step = LoginLogic.STEP.STEP_RN_CONTINUE;
                break;
        }
        logic.notifyStep(step);
    }
}
