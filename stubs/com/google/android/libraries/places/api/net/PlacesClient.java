// Stands in for com.google.android.libraries.places.api.net.PlacesClient (Places SDK, not served
// here): answers autocomplete and place lookups from Google's Places web service under the base URL
// in system property location_Base_Url (maps/api/place/autocomplete/json and .../details/json), off
// the main thread; listeners are called on the main thread, as the SDK calls them.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PlacesClient {

    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String mApiKey;

    public PlacesClient(String apiKey) {
        mApiKey = apiKey;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            FindAutocompletePredictionsRequest request) {
        return run(() -> {
            HttpUrl.Builder url = url("maps/api/place/autocomplete/json")
                    .addQueryParameter("input", request.getQuery());
            if (request.getSessionToken() != null) {
                url.addQueryParameter("sessiontoken", request.getSessionToken().toString());
            }
            if (request.getTypeFilter() != null) {
                url.addQueryParameter("types", request.getTypeFilter().getTypes());
            }
            List<AutocompletePrediction> predictions = new ArrayList<>();
            JsonObject reply = get(url);
            if (reply.has("predictions")) {
                for (JsonElement element : reply.getAsJsonArray("predictions")) {
                    JsonObject prediction = element.getAsJsonObject();
                    predictions.add(new AutocompletePrediction(
                            prediction.get("place_id").getAsString(),
                            prediction.get("description").getAsString()));
                }
            }
            return new FindAutocompletePredictionsResponse(predictions);
        });
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        return run(() -> {
            JsonObject result = get(url("maps/api/place/details/json")
                    .addQueryParameter("place_id", request.getPlaceId()))
                    .getAsJsonObject("result");
            JsonObject location = result.getAsJsonObject("geometry").getAsJsonObject("location");
            // Only the name and coordinates are read, whatever fields the request listed, whereas
            // the SDK fills each requested field, such as the ID and address.
            return new FetchPlaceResponse(new Place(result.get("name").getAsString(),
                    new LatLng(location.get("lat").getAsDouble(), location.get("lng").getAsDouble())));
        });
    }

    private HttpUrl.Builder url(String path) {
        return HttpUrl.get(System.getProperty("location_Base_Url", "https://maps.googleapis.com/"))
                .resolve(path).newBuilder()
                .addQueryParameter("key", mApiKey);
    }

    /** The reply's JSON; a failed call or a status other than OK and ZERO_RESULTS is an error. */
    private static JsonObject get(HttpUrl.Builder url) throws IOException {
        try (Response response = HTTP.newCall(new Request.Builder().url(url.build()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Places request failed: HTTP " + response.code());
            }
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            String status = reply.has("status") ? reply.get("status").getAsString() : "";
            if (!status.equals("OK") && !status.equals("ZERO_RESULTS")) {
                // A failure reaches the task as an IOException, whereas the SDK fails it with an
                // ApiException that carries a status code, so callers that check for ApiException
                // will not find one here.
                throw new IOException("Places request failed: " + status);
            }
            return reply;
        }
    }

    private static <T> Task<T> run(Callable<T> call) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            try {
                source.setResult(call.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
