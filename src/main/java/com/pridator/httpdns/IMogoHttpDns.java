/*
 * ARouter provider that turns a URL into one whose host is an IP, either through a callback or
 * from its cache, and runs a per-URL callback when a result's TTL ends.
 */
package com.pridator.httpdns;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.function.Consumer;

/** HttpDns 服务 */
public interface IMogoHttpDns extends IProvider {

    void getHttpDnsIp(String url, boolean async, Consumer<String> ipCallback);

    void addHttpDnsTtlCallback(String url, Runnable ttlCallback);

    String getCachedHttpDnsIps(String url);
}
