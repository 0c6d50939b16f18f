package developer.shivam.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Stand-in for the author's network library, which can't be had: one HTTP GET, or a POST of a
 * JSON body, made with HttpURLConnection on a thread of its own; the listener hears the answer on
 * the main thread.
 */
public class NetworkRequest {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;
    private JSONObject body;

    public static NetworkRequest with(Context context) {
        return new NetworkRequest();
    }

    public NetworkRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public NetworkRequest get() {
        body = null;
        return this;
    }

    public NetworkRequest post(JSONObject body) {
        this.body = body;
        return this;
    }

    public void execute(final ResponseListener listener) {
        new Thread(() -> {
            int code = -1;
            String message;
            String response = "";
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (body != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                code = connection.getResponseCode();
                message = connection.getResponseMessage();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                if (in != null) {
                    response = read(in);
                }
            } catch (IOException e) {
                message = e.toString();
            }
            final int responseCode = code;
            final String responseMessage = message;
            final String responseBody = response;
            mainHandler.post(() -> {
                if (responseCode >= 200 && responseCode < 300) {
                    listener.onSuccess(responseBody);
                } else {
                    listener.onError(responseCode, responseMessage, responseBody);
                }
            });
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
