/*
 * Activity that reports its screen name and inflates the env setting layout, adding no logic of
 * its own.
 */
package huawei.w3.selsavan.itravel.business.login;

import com.huawei.tourmet.R;
import com.selsavan.scbaseui.SCBaseActivity;

public class EnvSettingActivity extends SCBaseActivity {
    @Override
    public String screenName() {
        return "EnvSettingActivity";
    }

    @Override
    public int layoutResourceId() {
        return R.layout.layout_env_setting;
    }
}
