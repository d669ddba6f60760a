/*
 * Holds the bundle given to the constructor. payload starts null until the sender sets it.
 */
package unnamed;

import android.os.Bundle;

/**
 * Bus event asking the screens to go back to the home page. extras carries flags such as
 * "reInit" and "rn"; payload is handed to the home page's JS as the popToHome data.
 */
public class BackHomeEvent {
    public Bundle extras;
    public Object payload;

    public BackHomeEvent(Bundle extras) {
        this.extras = extras;
    }
}
