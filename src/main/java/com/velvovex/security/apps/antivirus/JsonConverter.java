/*
 * Joins parsing and serializing for the same type R in one interface.
 */
package com.velvovex.security.apps.antivirus;

public interface JsonConverter<R> extends JsonParser<R>, JsonSerializer<R> {
}
