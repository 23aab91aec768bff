// Stand-in for RetrofitUrlManager (me.jessyan:retrofit-url-manager, not served): keeps named base URLs and, through
// the interceptor it adds to an OkHttp builder, sends a request that carries a "Domain-Name" header to the base URL
// registered under that name (the header is removed). In advanced mode the path segments of the app's base URL
// are swapped for those of the domain's URL as well.
package me.jessyan.retrofiturlmanager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RetrofitUrlManager {
    public static final String DOMAIN_NAME = "Domain-Name";

    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private final Map<String, HttpUrl> domains = new ConcurrentHashMap<>();
    private final Interceptor interceptor = chain -> chain.proceed(processRequest(chain.request()));
    private volatile boolean advancedModel;
    private volatile int pathSize;

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(interceptor);
    }

    public void startAdvancedModel(String baseUrl) {
        HttpUrl url = HttpUrl.get(baseUrl);
        pathSize = url.pathSize() == 1 && url.pathSegments().get(0).isEmpty() ? 0 : url.pathSize();
        advancedModel = true;
    }

    public void putDomain(String domainName, String domainUrl) {
        domains.put(domainName, HttpUrl.get(domainUrl));
    }

    private Request processRequest(Request request) {
        String name = request.header(DOMAIN_NAME);
        if (name == null) return request;
        Request.Builder nb = request.newBuilder().removeHeader(DOMAIN_NAME);
        HttpUrl domain = domains.get(name);
        if (domain == null) return nb.build();
        HttpUrl old = request.url();
        HttpUrl.Builder ub = old.newBuilder().scheme(domain.scheme()).host(domain.host()).port(domain.port());
        if (advancedModel) {
            List<String> segments = new ArrayList<>();
            for (String s : domain.pathSegments()) if (!s.isEmpty()) segments.add(s);
            List<String> rest = old.pathSegments();
            for (int i = Math.min(pathSize, rest.size()); i < rest.size(); i++) segments.add(rest.get(i));
            ub.encodedPath("/");
            for (String s : segments) ub.addPathSegment(s);
        }
        return nb.url(ub.build()).build();
    }
}
