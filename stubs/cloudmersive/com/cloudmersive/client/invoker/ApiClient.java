/* Stand-in for the Cloudmersive Java client's ApiClient: holds the API key and timeouts util/ImageReader sets. */
package com.cloudmersive.client.invoker;

import com.cloudmersive.client.invoker.auth.ApiKeyAuth;
import com.cloudmersive.client.invoker.auth.Authentication;
import java.util.HashMap;
import java.util.Map;

public class ApiClient {

    private final Map<String, Authentication> authentications = new HashMap<>();
    /**
     * The timeouts are only stored here; the real client applies them to its HTTP connections.
     */
    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;

    public ApiClient() {
        authentications.put("Apikey", new ApiKeyAuth());
    }

    public Authentication getAuthentication(String authName) {
        return authentications.get(authName);
    }

    public ApiClient setConnectTimeout(int connectionTimeout) {
        this.connectTimeout = connectionTimeout;
        return this;
    }

    public ApiClient setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public ApiClient setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }
}
