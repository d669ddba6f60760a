/*
 * A tap calls the opener with the flags (true, false), the reverse of the privacy link. The link
 * without underline or default colour is inherited.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import huawei.w3.selsavan.itravel.business.welcome.WelcomeDecorator;

/**
 * The service agreement link in the privacy panel: opens the user agreement page.
 */
public class ServiceAgreementSpan extends PrivacyPolicySpan {

    public ServiceAgreementSpan(WelcomeDecorator decorator, WelcomeDecorator.AgreementOpener opener, String title) {
        super(decorator, opener, title);
    }

    @Override
    public void onClick(@NonNull View widget) {
        opener.open(true, false, title);
    }
}
