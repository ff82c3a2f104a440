/*
 * Makes a blocking HTTP request and returns the response body decoded as UTF-8. With POST the
 * params are URL-encoded into a form body. With any other method the connection's default GET is
 * sent and params are ignored. Every failure, such as a timeout, an error status or a null name or
 * value, returns null instead of throwing.
 */
package brinoria.com.gatedesign.json;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class ServiceHandler {
    public static final int POST = 1;
    /**
     * Used for both connecting and reading, so a stalled server can hold the call for about 15 s
     * in each phase.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Sends the params to url, form-encoded in the body when method is POST, and returns the answer's
     * body, or null when the server gives no answer.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (method == POST) {
                StringBuilder form = new StringBuilder();
                for (NameValuePair param : params) {
                    // The ampersand goes only between pairs. For example q="a b" and n="1" become
                    // "q=a+b&n=1".
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    body.write(buffer, 0, length);
                }
                return body.toString("UTF-8");
            } finally {
                // Runs once the body has been read or reading has failed.
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
