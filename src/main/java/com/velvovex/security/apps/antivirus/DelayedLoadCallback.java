/*
 * Runnable that replays a held load result into the callback's onLoad after an artificial delay;
 * the callback's delayed flag stops that replay from being delayed again.
 */
package com.velvovex.security.apps.antivirus;

import java.util.List;

class DelayedLoadCallback implements Runnable {

    final QueueLoadCallback parent;
    final SingleAdLoader loader;
    final List ads;
    final CodedError error;

    DelayedLoadCallback(QueueLoadCallback parent, SingleAdLoader loader, List ads, CodedError error) {
        this.parent = parent;
        this.loader = loader;
        this.ads = ads;
        this.error = error;
    }

    @Override
    public void run() {
        parent.self.onLoad(loader, ads, error);
    }
}
