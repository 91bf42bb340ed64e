/*
 * Screen contract: provide the phone number, toggle loading and show a login result.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

public interface GuideView {
    String getPhone();

    void setLoading(boolean loading);

    void showLoginResult(int action, int requestCode, int nextAction, String text, String uidIsNew);
}
