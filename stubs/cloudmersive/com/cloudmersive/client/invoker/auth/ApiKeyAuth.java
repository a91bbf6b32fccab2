/* Stand-in for the Cloudmersive Java client's ApiKeyAuth: keeps the key util/ImageReader sets. */
package com.cloudmersive.client.invoker.auth;

public class ApiKeyAuth implements Authentication {

    private String apiKey;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
