/*
 * Function variant that yields its output asynchronously as a ListenableFuture, with parameters
 * non-null by default.
 */
package com.velvovex.security.apps.antivirus;

import javax.annotation.ParametersAreNonnullByDefault;

@KeepAnnotation
@ParametersAreNonnullByDefault
public interface Transformer<I, O> extends Function<I, O> {
    ListenableFuture<O> transform(I input);
}
