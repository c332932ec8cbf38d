package com.velvovex.security.apps.antivirus;

import android.os.Handler;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class NetworkReachabilityChecker {

    public interface ResultCallback {
        void onResult(boolean reachable);
    }

    private static final long TIMEOUT_MS = 5000;

    private static final int STATE_IDLE = 0;
    private static final int STATE_REACHABLE = 1;
    private static final int STATE_UNREACHABLE = 2;
    private static final int STATE_TIMED_OUT = 3;
    private static final int STATE_CANCELLED = 4;

    private static final String[] HOSTS = {"www.google.com", "www.apple.com", "www.bing.com"};

    /**
     * The handler is bound to the constructing thread, which must have a Looper. Result callbacks
     * and the timeout run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * This is volatile because the ping thread and the handler thread both read and write it. Each
     * path reports only when it still finds STATE_IDLE, so a later outcome does nothing.
     */
    private volatile int state = STATE_IDLE;
    private NetworkReachabilityChecker.ResultCallback callback;

    /**
     * Listener for result of whether network is reachable.
     * If callback is already set, it will be overwritten.
     * This method is usually called before {@link #startCheck()}.
     */
    public void setResultCallback(NetworkReachabilityChecker.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Start network reachability check.
     * Note that this method should only be called once.
     * After called, state should be one of
     * {@link #STATE_UNREACHABLE}, {@link #STATE_REACHABLE} or {@link #STATE_TIMED_OUT}.
     * If still {@link #STATE_IDLE}, it means the callback should be executed later.
     */
    public void startCheck() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Hosts are tried in order, and the first reply ends the loop. Each ping waits up
                // to about a second, so three failures take roughly three seconds, within
                // TIMEOUT_MS.
                for (String host : getHosts()) {
                    boolean reachable = ping(host);
                    if (reachable) {
                        postPingResult(STATE_REACHABLE, true);
                        return;
                    }
                }
                postPingResult(STATE_UNREACHABLE, false);
            }
        }).start();

        // For timeout. Handler based instead of Thread.sleep().
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This fires TIMEOUT_MS after startCheck. If no ping outcome has been recorded by
                // then, it reports false directly, since it already runs on the handler thread.
                if (moveFromIdle(STATE_TIMED_OUT)) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        }, TIMEOUT_MS);
    }

    // The hosts to ping, which the config can replace (Application/Modules/WiFiSpeedMonitor/PingHosts).
    private static List<String> getHosts() {
        List<String> hosts = RemoteConfig.getList("Application", "Modules", "WiFiSpeedMonitor", "PingHosts");
        return hosts.isEmpty() ? Arrays.asList(HOSTS) : hosts;
    }

    /**
     * Cancel subsequent callbacks after calling {@link #startCheck()}.
     */
    public void cancel() {
        // This removes the pending timeout and any queued result posts. The ping thread itself
        // keeps running.
        synchronized (this) {
            moveFromIdle(STATE_CANCELLED);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Posts a ping outcome unless the timeout or a cancel came first. The post is made under the
     * same lock as cancel, so cancel also removes it.
     */
    private synchronized void postPingResult(int newState, final boolean reachable) {
        if (moveFromIdle(newState)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(reachable);
                    }
                }
            });
        }
    }

    private synchronized boolean moveFromIdle(int newState) {
        if (state != STATE_IDLE) {
            return false;
        }
        state = newState;
        return true;
    }

    /*
        Explain ping command:
        Usage: ping [-dfnqrv] [-c count] [-i interval] [-I interface]
            [-m mark] [-M pmtudisc_option] [-l preload] [-p pattern] [-Q tos]
            [-s packetsize] [-S sndbuf]  [-t ttl] [-w deadline] [-W timeout]
            [-F flowlabel] [hop ...] destination
        Options:
            -c count	Number of tries to do before quiting
        Best practise: ping -c 1 [hostname] -w [timeout in seconds].
        e.g.,
            ping -c 1 m.baidu.com -w 1
     */
    private boolean ping(String host) {
        boolean reachable = true;
        // -c 1 sends one packet and -w 1 caps the run at one second, and exit status 0 means a
        // reply came back. Any other status, an exec failure or an interruption counts as
        // unreachable.
        String command = String.format("/system/bin/ping -c 1 -w 1 %s", host);
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            int status = process.waitFor();
            if (status == 0) {
                reachable = true;
            } else {
                reachable = false;
            }
        } catch (IOException | InterruptedException e) {
            reachable = false;
        } finally {
            if (process != null) {
                // Destroying the process in finally ends it on every path, including interruption.
                process.destroy();
            }
        }
        return reachable;
    }
}
