/*
 * Base for requests that copy a transaction and an openId to and from a Bundle under fixed keys;
 * subclasses supply getType() and checkArgs().
 */
package unnamed;

import android.os.Bundle;

public abstract class BaseRequest2 {
    public String openId;
    public String transaction;

    public abstract boolean checkArgs();

    public void fromBundle(Bundle bundle) {
        this.transaction = BundleUtils.getString(bundle, "_wxapi_basereq_transaction");
        this.openId = BundleUtils.getString(bundle, "_wxapi_basereq_openid");
    }

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        // The type from getType() is written here, but fromBundle never reads it back.
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putString("_wxapi_basereq_transaction", this.transaction);
        bundle.putString("_wxapi_basereq_openid", this.openId);
    }
}
