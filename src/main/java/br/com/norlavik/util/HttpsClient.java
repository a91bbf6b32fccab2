/*
 * Probes a URL with a single HTTPS GET and turns the outcome into a ConnectionResult, which
 * ConnectivityChecker uses to choose its message. Codes from 200 to 399 count as success, and any
 * other code becomes SERVER_ERROR with the response text. Exceptions map to NO_INTERNET,
 * SERVER_UNREACHABLE, PROXY_ERROR or UNKNOWN_ERROR with code -1, and each one is reported to
 * BugsnagManager.
 */
package br.com.norlavik.util;

import br.com.norlavik.infra.BugsnagManager;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpsClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(HttpsClient.class);

    public static ConnectionResult check(String urlString) {
        HttpsURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            // The URL must use https, because the connection is cast to HttpsURLConnection. A
            // malformed URL raises an IOException and maps to UNKNOWN_ERROR.
            connection = (HttpsURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(7000); // 7 seconds
            connection.setReadTimeout(7000);    // 7 seconds
            connection.setInstanceFollowRedirects(true);

            // This call performs the request, so connect and read failures are raised here, each
            // limited by the 7-second timeouts.
            int responseCode = connection.getResponseCode();

            if (responseCode >= 200 && responseCode < 400) {
                return new ConnectionResult(ConnectionResult.Status.SUCCESS, responseCode, null);
            } else {
                return new ConnectionResult(ConnectionResult.Status.SERVER_ERROR, responseCode, connection.getResponseMessage());
            }

        } catch (UnknownHostException e) {
            BugsnagManager.notify(e);
            return new ConnectionResult(ConnectionResult.Status.NO_INTERNET, -1, e.getMessage());
        } catch (SocketTimeoutException e) {
            BugsnagManager.notify(e);
            return new ConnectionResult(ConnectionResult.Status.SERVER_UNREACHABLE, -1, e.getMessage());
        } catch (IOException e) {
            BugsnagManager.notify(e);
            // Proxy failures are recognized only by the word "proxy" in the exception message,
            // matched case-insensitively.
            if (e.getMessage().toLowerCase().contains("proxy")) {
                return new ConnectionResult(ConnectionResult.Status.PROXY_ERROR, -1, e.getMessage());
            }
            return new ConnectionResult(ConnectionResult.Status.UNKNOWN_ERROR, -1, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
