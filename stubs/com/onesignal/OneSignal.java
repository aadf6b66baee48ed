package com.onesignal;

import android.content.Context;

/**
 * Stand-in for OneSignal 3.x: the startInit builder and init(). There is no push server here, so
 * nothing is registered and no notification arrives.
 */
public final class OneSignal {

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public enum OSInFocusDisplayOption {
        Notification
    }

    public static final class Builder {

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
        }
    }
}
