package com.velvovex.security.apps.antivirus;

/** Binds a service for one exchange; the ServiceConnector of the clients that call it a binder connector. */
public class BinderConnector extends ServiceConnector {
    /** Told when the service's binder arrives and when it goes. */
    public interface Callback extends ServiceConnector.Callback {
    }
}
