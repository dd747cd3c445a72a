// Stands in for com.google.android.libraries.places.api.model.TypeFilter (Places SDK, not served
// here): the one filter the app uses, with the web service's types value.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    CITIES("(cities)");

    private final String mTypes;

    TypeFilter(String types) {
        mTypes = types;
    }

    /** The value of the web service's types parameter. */
    public String getTypes() {
        return mTypes;
    }
}
