/*
 * Maps push keys to actions that open a travel screen from a given Activity. For keys 1–11 each
 * action first writes the "data_isbusi" preference, then calls TrainActivity.actionLaunch with a
 * module and page name. Keys 2, 6 and 10 instead call RNBaseActivity.jumpTourmetMain when
 * ActivityChecker.isRNAvailable returns true. The constructor only stores a key; running an action
 * means looking it up in jumpActions and calling launch with an Activity.
 */
package huawei.w3.selsavan.itravel.business;

import android.app.Activity;
import android.os.Bundle;

import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.base.RNBaseActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityChecker;

public class PushJump{
    public String key;
    /**
     * The anonymous HashMap subclass fills itself in its instance initializer, so each PushJump
     * gets its own map. No entry uses "9"; get returns null for that or any other unlisted key, so
     * a caller has to check before calling launch.
     */
    public Map<String, JumpAction> jumpActions = new HashMap<String, JumpAction>() {
        {
            // Keys 1–8 come in pairs per product (flight, iflight, hotel, ihotel): the odd key
            // stores data_isbusi true and the even key false, before the screen opens.
            this.put("1", (Activity ctx) -> {
                MyApplication.instance.preferences.putBoolean("data_isbusi", true);
                TrainActivity.actionLaunch(ctx, "flight", "Search", null);
            });
            this.put("2", (Activity ctx) -> {
                MyApplication.instance.preferences.putBoolean("data_isbusi", false);
                // The flag is already written at this point, so the React Native path and the
                // fallback path both see the same value.
                if(ActivityChecker.isRNAvailable(ctx)){
                    RNBaseActivity.jumpTourmetMain("AIR");
                }else{
                    TrainActivity.actionLaunch(ctx, "flight", "Search", null);
                }
            });
            this.put("3", (Activity ctx) -> {
                MyApplication.instance.preferences.putBoolean("data_isbusi", true);
                TrainActivity.actionLaunch(ctx, "iflight", "Home", null);
            });
            this.put("4", (Activity ctx) -> {
                MyApplication.instance.preferences.putBoolean("data_isbusi", false);
                TrainActivity.actionLaunch(ctx, "iflight", "Home", null);
            });
            this.put("5", (Activity ctx) -> {
                MyApplication.instance.preferences.putBoolean("data_isbusi", true);
                // Only the business hotel entries ("5", "7") pass a Bundle with "business" set to
                // "1"; their private counterparts pass null.
                Bundle bundle = new Bundle();
                bundle.putString("business", "1");
                TrainActivity.actionLaunch(ctx, "hotel", "home", bundle);
            });
            this.put("6", (Activity ctx) -> {
                MyApplication.instance.preferences.putBoolean("data_isbusi", false);
                if(ActivityChecker.isRNAvailable(ctx)){
                    RNBaseActivity.jumpTourmetMain("HOTEL");
                }else {
                    TrainActivity.actionLaunch(ctx, "hotel", "home", null);
                }
            });
            this.put("7", (Activity ctx) -> {
                MyApplication.instance.preferences.putBoolean("data_isbusi", true);
                Bundle bundle = new Bundle();
                bundle.putString("business", "1");
                TrainActivity.actionLaunch(ctx, "ihotel", "home", bundle);
            });
            this.put("8", (Activity ctx) -> {
                MyApplication.instance.preferences.putBoolean("data_isbusi", false);
                TrainActivity.actionLaunch(ctx, "ihotel", "home", null);
            });
            // Train has no business entry: "10" always stores false.
            this.put("10", (Activity ctx) -> {
                MyApplication.instance.preferences.putBoolean("data_isbusi", false);
                if(ActivityChecker.isRNAvailable(ctx)){
                    RNBaseActivity.jumpTourmetMain("TRAIN");
                }else {
                    TrainActivity.actionLaunch(ctx, "train", "Home", null);
                }
            });
            this.put("11", (Activity ctx) -> {
                MyApplication.instance.preferences.putBoolean("data_isbusi", true);
                TrainActivity.actionLaunch(ctx, "travelManager", "approvalList", null);
            });
            // Keys 12–14 never touch data_isbusi, so the opened screen sees whatever value the
            // last action stored.
            this.put("12", (Activity ctx) -> {
                TrainActivity.actionLaunch(ctx, "voice", "Voice", null);
            });
            this.put("13", (Activity ctx) -> {
                //电子发票
                TrainActivity.actionLaunch(ctx, "invoice", "invoiceHome", null);
            });
            this.put("14", (Activity ctx) -> {
                //电子会员卡
                TrainActivity.actionLaunch(ctx, "userCenter", "ECard", null);
            });
        }
    };

    /**
     * Field initializers run before this body, so jumpActions is already filled when key is set.
     */
    public PushJump (String key) {
        this.key = key;
    }

    /**
     * Single-method interface, which is what lets each map value be written as a lambda taking the
     * Activity.
     */
    @FunctionalInterface
    public interface JumpAction {
        void launch(Activity ctx);
    }
}
