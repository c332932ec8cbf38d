package com.velvovex.security.apps.antivirus;

/**
 * Describes a Play services API by name; Options are the settings a client passes to it.
 */
public final class ApiDefinition<O extends ApiDefinition.Options> {

    public interface Options {
    }

    private final String name;

    public ApiDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
