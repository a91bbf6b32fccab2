/* Stand-in for the Cloudmersive Java client's Configuration: one shared default ApiClient. */
package com.cloudmersive.client.invoker;

public class Configuration {

    private static final ApiClient defaultApiClient = new ApiClient();

    public static ApiClient getDefaultApiClient() {
        return defaultApiClient;
    }
}
