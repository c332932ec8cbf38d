/*
 * Consumer that casts its argument to JavascriptHandlerHost and registers the shared "/log" and
 * "/result" handlers; other argument types fail with ClassCastException.
 */
package com.velvovex.security.apps.antivirus;

public final class LogResultRegistrar implements Consumer
{
    public LogResultRegistrar()
    {
    }

    @Override
    public final void accept(final Object obj)
    {
        final JavascriptHandlerHost javascriptHandlerRegistry = (JavascriptHandlerHost)obj;
        javascriptHandlerRegistry.registerHandler("/log", DefaultHandlers.LOG_HANDLER);
        javascriptHandlerRegistry.registerHandler("/result", DefaultHandlers.RESULT_HANDLER);
    }
}
