/*
 * Sends HTTP requests through one client built once at class load, and returns the response body
 * decoded as UTF-8. Each call asks the server to close the connection, and retries when an
 * IOException occurs.
 */
package weldevel.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class HttpClientCore {
    private static final int TIMEOUT = 10000;
    /**
     * Counts retries after the first attempt, so a request is sent at most three times.
     */
    private static final int RETRY = 2;
    private static final CloseableHttpClient client;

    static {
        client = buildClient();
    }

    private static CloseableHttpClient buildClient() {
        // 设置超时时间
        RequestConfig config = RequestConfig.custom()
                .setSocketTimeout(TIMEOUT) // 读数据超时
                .setConnectTimeout(TIMEOUT) // 建立连接超时
                .setConnectionRequestTimeout(TIMEOUT).build(); // 从连接池中获取连接的超时时间

        return HttpClients.custom().setDefaultRequestConfig(config)
                // 禁用连接状态跟踪
                .disableConnectionState()
                .build();
    }

    public static String execute(HttpUriRequest request) {
        // 加上连接close头
        request.addHeader("Connection", "close");

        long t = System.currentTimeMillis();
        int retry = 0;
        // 首次请求失败后最多重试 RETRY 次
        while (retry <= RETRY) {
            // Try-with-resources closes the response on success and before each retry.
            try (CloseableHttpResponse response = client.execute(request);) {
                // 获取StatusCode
                int code = response.getStatusLine().getStatusCode();
                // 获取响应内容
                String content = response.getEntity() != null ? EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8) : "";

                long their_spent = (System.currentTimeMillis() - t);
                // The body is returned whatever the status code, so an error page comes back as an
                // ordinary string.
                return content;
            } catch (IOException e) {
                // With RETRY = 2, the third failure is rethrown unchecked.
                if (retry == RETRY) throw new RuntimeException(e);
                retry++;
            }
        }
        return "";
    }
}
