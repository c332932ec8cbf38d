/*
 * Declares lookups into a loaded configuration in which each query names its value by a variable
 * list of keys; opt-prefixed forms take a fallback value and get-prefixed forms take none. It also
 * declares install-info template setters and adding and removing of change listeners.
 */
package com.velvovex.security.apps.antivirus;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ConfigReader
{
    public String optString(String defaultValue, String... keys);
    public int optInteger(int defaultValue, String... keys);
    public boolean optBoolean(boolean defaultValue, String... keys);
    public boolean contains(String... keys);
    public int getInteger(String... keys);
    public boolean getBoolean(String... keys);
    public String getString(String... keys);
    public float optFloat(float defaultValue, String... keys);
    public float getFloat(String... keys);
    public Date optDate(Date defaultValue, String... keys);
    public Date getDate(String... keys);
    public List<?> getList(String... keys);
    public Map<String, ?> getMap(String... keys);
    /**
     * Unlike the other lookups, this one takes a single configKey string rather than a key list.
     */
    public Object getValue(String configKey);

    /** 设置install info模板参数 */
    public void setInstallInfo(InstallInfo installInfo);
    /** 对installinfo 中的部分参数重新赋值*/
    public void updateInstallInfo(String installInfoKey, Object newInstallInfo);


    /** 注册回调事件 */
    public void addConfigListener(ConfigListener listener);
    public void removeConfigListener(ConfigListener listener);
}
