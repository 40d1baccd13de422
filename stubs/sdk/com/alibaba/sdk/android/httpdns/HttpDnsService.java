// Stand-in for the Aliyun HTTPDNS SDK (not served): resolves through java.net.InetAddress.
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDnsService {
    /**
     * Answers are kept for the life of the process here. HTTPDNS drops an answer once its TTL
     * ends.
     */
    private final Map<String, String> resolved = new ConcurrentHashMap<>();
    private final Map<String, Boolean> pending = new ConcurrentHashMap<>();

    /**
     * The IP found for the host, or null while it is still being looked up (the lookup then runs in
     * the background and a later call gets its answer) or when it cannot be resolved.
     */
    public String getIpByHostAsync(final String host) {
        if (host == null) {
            return null;
        }
        String ip = resolved.get(host);
        if (ip == null && pending.put(host, Boolean.TRUE) == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        resolved.put(host, InetAddress.getByName(host).getHostAddress());
                    } catch (Exception ignored) {
                    } finally {
                        pending.remove(host);
                    }
                }
            }).start();
        }
        return ip;
    }
}
