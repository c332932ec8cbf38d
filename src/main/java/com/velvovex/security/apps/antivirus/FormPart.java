package com.velvovex.security.apps.antivirus;

import java.io.File;

/**
 * One part of a multipart form: a named value, or a named file with its file name and type.
 */
public class FormPart {

    public final String name;
    public final String value;
    public final String fileName;
    public final String contentType;
    public final File file;

    public FormPart(String name, String value) {
        this(name, value, null, null, null);
    }

    public FormPart(String name, String fileName, String contentType, File file) {
        this(name, null, fileName, contentType, file);
    }

    private FormPart(String name, String value, String fileName, String contentType, File file) {
        this.name = name;
        this.value = value;
        this.fileName = fileName;
        this.contentType = contentType;
        this.file = file;
    }
}
