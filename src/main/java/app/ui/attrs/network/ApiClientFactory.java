/*
 * Holds a single static factory for Retrofit RestAdapters. An endpoint can be overridden globally
 * through a system property instead of being changed at each call site.
 */
package app.ui.attrs.network;

import retrofit.RestAdapter;

/**
 * Builds the REST adapters of the app's web services.
 */
public final class ApiClientFactory {

    /**
     * System property that, when set, replaces the base address of every web service, so that a run
     * or a test can point the app at another server. Unset, each service keeps the address its caller
     * gives.
     */
    public static final String BASE_URL_PROPERTY = "seldenor.api.url";

    private ApiClientFactory() {
    }

    /**
     * @param baseUrl default base address of the service, e.g. "https://data.vendor.example/"
     * @return an adapter whose endpoint is the {@link #BASE_URL_PROPERTY} setting, or baseUrl
     */
    public static RestAdapter createAdapter(String baseUrl) {
        // The property is read on every call, so setting it affects only adapters built
        // afterwards; adapters built earlier keep their endpoint.
        return new RestAdapter.Builder()
                .setEndpoint(System.getProperty(BASE_URL_PROPERTY, baseUrl))
                .build();
    }
}
