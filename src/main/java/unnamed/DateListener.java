/*
 * Callback interface that receives one Date per call.
 */
package unnamed;

import java.util.Date;

public interface DateListener {

    void onDate(Date date);
}
