// Stands in for com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
// (Places SDK, not served here): the query, its session token and type filter. The app sets no
// country and no location bias (it passes null for both), so neither is kept.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.TypeFilter;

public final class FindAutocompletePredictionsRequest {

    private final String mQuery;
    private final AutocompleteSessionToken mSessionToken;
    private final TypeFilter mTypeFilter;

    private FindAutocompletePredictionsRequest(Builder builder) {
        mQuery = builder.mQuery;
        mSessionToken = builder.mSessionToken;
        mTypeFilter = builder.mTypeFilter;
    }

    public String getQuery() {
        return mQuery;
    }

    public AutocompleteSessionToken getSessionToken() {
        return mSessionToken;
    }

    public TypeFilter getTypeFilter() {
        return mTypeFilter;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String mQuery;
        private AutocompleteSessionToken mSessionToken;
        private TypeFilter mTypeFilter;

        public Builder setQuery(String query) {
            mQuery = query;
            return this;
        }

        /**
         * The country is ignored and never sent, whereas the SDK's builder keeps it and limits
         * predictions to that country.
         */
        public Builder setCountry(String country) {
            return this;
        }

        /**
         * Any object is taken and dropped, whereas the SDK takes a LocationBias and uses it to
         * favour results in that area.
         */
        public Builder setLocationBias(Object locationBias) {
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            mSessionToken = sessionToken;
            return this;
        }

        public Builder setTypeFilter(TypeFilter typeFilter) {
            mTypeFilter = typeFilter;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}
