/*
 * A tap calls the AgreementOpener with the flags (false, true) and the page title;
 * ServiceAgreementSpan reuses this class with the flags swapped.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import huawei.w3.selsavan.itravel.business.welcome.WelcomeDecorator;

/**
 * The privacy policy link in the privacy panel: opens the privacy agreement page.
 */
public class PrivacyPolicySpan extends ClickableSpan {
    public final WelcomeDecorator decorator;
    public final WelcomeDecorator.AgreementOpener opener;
    public final String title;

    public PrivacyPolicySpan(WelcomeDecorator decorator, WelcomeDecorator.AgreementOpener opener, String title) {
        this.decorator = decorator;
        this.opener = opener;
        this.title = title;
    }

    @Override
    public void onClick(@NonNull View widget) {
        opener.open(false, true, title);
    }

    /**
     * super is not called, so ClickableSpan's default link colour and underline are never applied
     * to this text.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The colour comes from the ForegroundColorSpan set beside this span.
        ds.setUnderlineText(false);
    }
}
