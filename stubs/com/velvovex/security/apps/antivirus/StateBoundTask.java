// Stand-in for Play services' state-bound task: work posted for one connection state, run only while that state is still the client's current one.
package com.velvovex.security.apps.antivirus;

abstract class StateBoundTask {
    private final ClientState state;

    protected StateBoundTask(ClientState state) {
        this.state = state;
    }

    final void runIn(StateManager manager) {
        manager.lock.lock();
        try {
            if (manager.state == state) {
                runInState();
            }
        } finally {
            manager.lock.unlock();
        }
    }

    public abstract void runInState();
}
