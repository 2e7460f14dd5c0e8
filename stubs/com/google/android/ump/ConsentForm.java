/* Stand-in for Google's User Messaging Platform (see UserMessagingPlatform): the form's callback type. */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
