/*
 * Consumer that casts its argument to JavascriptHandlerHost and unregisters the shared "/result"
 * handler; it does not touch the "/log" handler that LogResultRegistrar adds.
 */
package com.velvovex.security.apps.antivirus;

public final class ResultListenerRegistrar implements Consumer {
    public ResultListenerRegistrar() {
    }

    @Override
    public final void accept(final Object obj) {
        final JavascriptHandlerHost registry = (JavascriptHandlerHost) obj;
        registry.unregisterHandler("/result", DefaultHandlers.RESULT_HANDLER);
    }
}
