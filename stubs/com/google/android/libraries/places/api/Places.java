// Stands in for com.google.android.libraries.places.api.Places (Places SDK, not served here): keeps
// the API key and makes clients that ask Google's Places web service under location_Base_Url.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static String sApiKey;

    public static void initialize(Context context, String apiKey) {
        sApiKey = apiKey;
    }

    public static boolean isInitialized() {
        return sApiKey != null;
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient(sApiKey);
    }
}
