/* Stand-in for the Cloudmersive Java client's ApiException: the members util/ImageReader reads. */
package com.cloudmersive.client.invoker;

public class ApiException extends Exception {

    private final int code;
    private final String responseBody;

    public ApiException(int code, String message, String responseBody) {
        super(message);
        this.code = code;
        this.responseBody = responseBody;
    }

    public int getCode() {
        return code;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
