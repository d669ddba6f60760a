/*
 * Lets the user pick a server environment from radio buttons whose String tags hold integer
 * indexes. The button matching EnvConfig's current index is checked on creation. A new choice is
 * broadcast to the React Native side and saved to preferences, and then the API context is
 * rebuilt.
 */
package huawei.w3.selsavan.itravel.business.login;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.business.train.bridge.RNTools;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.http.EnvConfig;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

public class EnvSettingFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View settings = inflater.inflate(R.layout.env_setting_fragment,container,false);

        RadioGroup envGroup = settings.findViewById(R.id.mGroupTest);
        // Each child must be a RadioButton whose tag parses as an int, or the cast or parse
        // throws. Buttons are checked before the listener is attached, so restoring the current
        // selection fires no change.
        for (int idx = 0; idx < envGroup.getChildCount(); idx++) {
            RadioButton btn = (RadioButton) envGroup.getChildAt(idx);
            boolean select = Integer.parseInt((String) btn.getTag()) == EnvConfig.currentEnvIndex(MyApplication.instance);
            if(select){
                btn.setChecked(true);
            }
        }
        envGroup.setOnCheckedChangeListener((group, checkedId) -> {
            //when env changed,rn client would receive a event
            int index = Integer.parseInt((String) group.findViewById(checkedId).getTag());
            RNTools.emit("serverEnvChanged",index);
            // The index is saved under cur_env in config_env, and rn_env is set to null in the
            // tracker, before the API context is rebuilt.
            MyApplication.instance.getSharedPreferences("config_env",Context.MODE_PRIVATE).edit().putInt("cur_env",index).apply();
            MyApplication.instance.piwikTracker.putString("rn_env",null);
            //reset api context
            LoginLogic.getInstance().setupApiContext();
        });
        return settings;
    }
}
