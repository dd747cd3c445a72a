// Stands in for com.onesignal.OneSignal, 3.x API (OneSignal SDK, not served here). There is no push
// service to register with: the device's ids are one id per install, made once and kept in the
// app's SharedPreferences, handed on as both the user id and the registration id. Handlers asked
// for before init are answered at init.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static class Builder {
        private final Context mContext;

        private Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            List<IdsAvailableHandler> waiting;
            synchronized (OneSignal.class) {
                sContext = mContext;
                waiting = new ArrayList<>(sWaiting);
                sWaiting.clear();
            }
            for (IdsAvailableHandler handler : waiting) {
                idsAvailable(handler);
            }
        }
    }

    private static final String PREFS = "OneSignal";
    private static final String KEY_ID = "installId";

    private static Context sContext;
    private static final List<IdsAvailableHandler> sWaiting = new ArrayList<>();

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        Context context;
        synchronized (OneSignal.class) {
            context = sContext;
            if (context == null) {
                sWaiting.add(handler);
                return;
            }
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        handler.idsAvailable(id, id);
    }
}
