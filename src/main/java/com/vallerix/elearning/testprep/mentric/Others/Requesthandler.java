package com.vallerix.elearning.testprep.mentric.Others;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain blocking HTTP GET for the backend calls; run it off the main thread.
 */
public class Requesthandler {

    /**
     * Returns the response body of a GET on url, or "" when the request fails or the server
     * answers with anything but 200.
     */
    public String sendGetRequest(String requestURL) {
        StringBuilder sb = new StringBuilder();
        // Declared outside the try so that finally can disconnect on every path.
        HttpURLConnection conn = null;
        try {
            URL url = new URL(requestURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // getResponseCode sends the request. Any status but 200, e.g. 204 or 404, gives "".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            // The body is always decoded as UTF-8, whatever charset the server names.
            Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return sb.toString();
    }
}
