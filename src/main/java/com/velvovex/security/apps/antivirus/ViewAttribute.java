package com.velvovex.security.apps.antivirus;

/**
 * One attribute of a view as read from a layout: its name and its raw value.
 */
public class ViewAttribute {

    private final String name;
    private final String value;

    public ViewAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
