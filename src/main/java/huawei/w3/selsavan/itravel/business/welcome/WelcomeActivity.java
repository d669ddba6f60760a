/*
 * Declares the welcome screen with no members; all behavior is inherited.
 */
package huawei.w3.selsavan.itravel.business.welcome;

import unnamed.LaunchViewController;

public class WelcomeActivity extends LaunchViewController
{

}
