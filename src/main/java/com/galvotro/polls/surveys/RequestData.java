/*
 * Performs a blocking HTTP request with form-encoded parameters and parses the reply as JSON.
 * sendRequest builds the query string, attaches it to the URL or the body depending on the method,
 * checks for status 200, reads the whole body and returns a JSONObject, with null standing for
 * every kind of failure.
 */
package com.galvotro.polls.surveys;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Blocking form request for the payment scripts; callers run it in an AsyncTask.
 */
public class RequestData {

    /**
     * Sends params url-encoded, in the body for POST or in the query string otherwise, and returns
     * the response parsed as a JSON object, or null on any failure.
     */
    public static JSONObject sendRequest(String url, String method, List<NameValuePair> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder query = new StringBuilder();
            if (params != null) {
                for (NameValuePair pair : params) {
                    // Pairs are joined as name=value with '&' and each part is URL-encoded, so
                    // [a=1, b=x y] gives "a=1&b=x+y"; a null value is sent as empty.
                    if (query.length() > 0) query.append('&');
                    query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                }
            }
            // Any method other than POST, null included, is sent as GET.
            boolean isPost = "POST".equalsIgnoreCase(method);
            if (!isPost && query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(ConstantClass.CONNECTION_DEFAULT_TIMEOUT);
            conn.setReadTimeout(ConstantClass.CONNECTION_DEFAULT_TIMEOUT);
            conn.setRequestMethod(isPost ? "POST" : "GET");
            if (isPost) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, including redirects and server errors, yields null
            // without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
