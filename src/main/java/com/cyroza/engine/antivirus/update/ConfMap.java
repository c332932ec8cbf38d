package com.cyroza.engine.antivirus.update;

import com.cyroza.engine.antivirus.update.exception.ConfParseException;

import java.util.Properties;

/**
 * An update server's answer (total.conf, engine and siglib confs): key=value lines. "update" is 0
 * when the installed copy is current, else 1, and then version, url, checksum (MD5 of the file),
 * size, name, signature and pkgs_conf describe the file to fetch.
 */
public final class ConfMap extends Properties {

    private String require(String key) throws ConfParseException {
        String value = getProperty(key);
        if (value == null) {
            throw new ConfParseException(key + " can't be found");
        }
        return value.trim();
    }

    public boolean isUpToDate() throws ConfParseException {
        return "0".equals(require("update"));
    }

    public boolean isLatest() throws ConfParseException {
        return isUpToDate();
    }

    public String getVersion() throws ConfParseException {
        return require("version");
    }

    public long getSize() throws ConfParseException {
        try {
            return Long.parseLong(require("size"));
        } catch (NumberFormatException e) {
            throw new ConfParseException("size is not a number");
        }
    }

    public String getUrl() throws ConfParseException {
        return require("url");
    }

    public String getDownloadUrl() throws ConfParseException {
        return getUrl();
    }

    public String getChecksum() throws ConfParseException {
        return require("checksum");
    }

    public String getMd5() throws ConfParseException {
        return getChecksum();
    }

    public String getName() throws ConfParseException {
        return require("name");
    }

    public String getSignature() {
        return getProperty("signature");
    }

    public String getPkgsConf() {
        return getProperty("pkgs_conf");
    }
}
