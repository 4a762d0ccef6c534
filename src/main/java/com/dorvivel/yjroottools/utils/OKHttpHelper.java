/*
 * Posts a request body synchronously with one shared OkHttp client and returns the response text.
 */
package com.dorvivel.yjroottools.utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OKHttpHelper {
    private static final OkHttpClient mClient = new OkHttpClient();

    /**
     * 同步POST，返回响应体文本
     *
     * @throws IOException 请求失败或响应码不是2xx
     */
    public static String postSync(String url, RequestBody body, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        // addHeader keeps duplicates rather than replacing them; headers must not be null.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // execute blocks the calling thread, so callers must be off Android's main thread; the
        // response is closed after its body is read.
        try (Response response = mClient.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }
}
