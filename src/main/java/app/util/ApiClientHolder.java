/*
 * Builds one HttpClient from the application context and a secret on the first getClient call,
 * then returns that instance; the public field can replace it.
 */
package app.util;

import app.core.AppContextHolder;

import httpclient.HttpClient;

public class ApiClientHolder {
    public static HttpClient client;

    public static HttpClient getClient() {
        if (client == null) {
            HttpClient.HttpClientBuilder builder = new HttpClient.HttpClientBuilder(AppContextHolder.getApplication());
            builder.setSecret("YOUR_API_SECRET");
            client = builder.build();
        }
        return client;
    }
}
