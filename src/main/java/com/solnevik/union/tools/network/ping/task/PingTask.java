package com.solnevik.union.tools.network.ping.task;

import android.app.Activity;
import android.widget.TextView;

import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.entitys.User;
import com.solnevik.union.module.own.systemping.netease.LDNetAsyncTaskEx;
import com.solnevik.union.module.own.systemping.netease.PingCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Pings the host of a domain and writes the output into a TextView as it arrives. When done it
 * broadcasts message 54 (reachable) or 55 (not reachable) to the activity and hands the whole
 * output to the callback, if any. Uses the system ping, or InetAddress.isReachable where no ping
 * command can run.
 */
public class PingTask extends LDNetAsyncTaskEx<String, String, String> {
    private static final int PING_COUNT = 4;
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 1, 30,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private final Activity activity;
    private final String host;
    private final TextView outputView;
    private final User user;
    private final PingCallback callback;
    private final StringBuilder output = new StringBuilder();
    private boolean reachable;

    public PingTask(Activity activity, String domain, TextView outputView, User user, PingCallback callback) {
        this.activity = activity;
        this.host = hostOf(domain);
        this.outputView = outputView;
        this.user = user;
        this.callback = callback;
    }

    /**
     * "https://www.example.com:8080/path" gives "www.example.com".
     */
    private static String hostOf(String domain) {
        String host = domain == null ? "" : domain.trim();
        int scheme = host.indexOf("://");
        if (scheme >= 0) {
            host = host.substring(scheme + 3);
        }
        for (char end : new char[]{'/', ':', '?'}) {
            int index = host.indexOf(end);
            if (index >= 0) {
                host = host.substring(0, index);
            }
        }
        return host;
    }

    @Override
    protected ThreadPoolExecutor getExecutor() {
        return EXECUTOR;
    }

    @Override
    protected void onPreExecute() {
        String head = "ping " + host;
        if (user != null) {
            head += " (" + user.getUserId() + ")";
        }
        append(head);
    }

    @Override
    protected String doInBackground2(String... params) {
        if (host.length() == 0) {
            return null;
        }
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(PING_COUNT), "-w", "10", host});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                publishProgress(line);
            }
            reader.close();
            reachable = process.waitFor() == 0;
        } catch (Exception e) {
            // No ping command here: try the host directly.
            try {
                InetAddress address = InetAddress.getByName(host);
                reachable = address.isReachable(3000);
                publishProgress(address.getHostAddress() + (reachable ? " reachable" : " unreachable"));
            } catch (Exception ex) {
                reachable = false;
                publishProgress(ex.toString());
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        for (String line : values) {
            append(line);
        }
    }

    private void append(String line) {
        output.append(line).append('\n');
        if (outputView != null) {
            outputView.append(line + "\n");
        }
        if (callback != null) {
            callback.onOutput(line);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback != null) {
            callback.onFinish(output.toString());
        }
        // 54: domain reachable, 55: not reachable (O30_NetCheckActivity.onMessageReceived).
        AppHelper.getInstance().sendMessageBroadcast(activity, reachable ? 54 : 55);
    }
}
