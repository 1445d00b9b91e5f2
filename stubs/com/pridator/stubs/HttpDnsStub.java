/*
 * Answers every lookup on the calling thread, ignoring async, and runs all TTL callbacks together,
 * whatever URL they were added for, first right at init.
 */
package com.pridator.stubs;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pridator.httpdns.IMogoHttpDns;

import java.net.InetAddress;
import java.net.URI;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** Stand-in for the app's HttpDns: the URL with system property httpdns.ip's IP, TTL every httpdns.ttl s. */
@Route(path = "/httpdns/stub")
public class HttpDnsStub implements IMogoHttpDns {

    private final Set<Runnable> ttlCallbacks = new CopyOnWriteArraySet<>();

    @Override
    public void init(Context context) {
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> ttlCallbacks.forEach(Runnable::run),
                0, Long.getLong("httpdns.ttl", 60), TimeUnit.SECONDS);
    }

    @Override
    public void getHttpDnsIp(String url, boolean async, Consumer<String> ipCallback) {
        ipCallback.accept(getCachedHttpDnsIps(url));
    }

    @Override
    public void addHttpDnsTtlCallback(String url, Runnable ttlCallback) {
        ttlCallbacks.add(ttlCallback);
    }

    @Override
    public String getCachedHttpDnsIps(String url) {
        String host = URI.create(url).getHost();
        try {
            return url.replace(host, InetAddress.getByName(System.getProperty("httpdns.ip", host)).getHostAddress());
        } catch (Exception e) {
            return null;
        }
    }
}
