/*
 * Forwards each remote-config operation to a content provider at the URI from
 * RemoteConfigProvider.getContentUri, and holds no state of its own. Every method packs its inputs
 * into a Bundle, sends it through ProviderCaller under a method-name string, and reads a typed
 * value from the reply Bundle. The typed lookups send the config path as a String array under
 * EXTRA_KEY_PATH and read the answer from EXTRA_VALUE_RESULT. When the reply is null, the get
 * methods return a fresh fallback (0, false, "", an empty collection or the current Date), while
 * the opt methods send the caller's default and return it.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.common.config.RemoteConfigProvider;

/**
 * Facade 设计方法实现远端配置
 */
public class RemoteConfigFacade {
    /**
     * 配置远端拉取配置
     * @param context 上下文
     * @param config yaml 格式配置文件
     * @param deleteCachedFile 是否删除缓存文件
     */
    public static void initialize(Context context, String config, boolean deleteCachedFile) {
        // Sends the YAML config text and the delete-cache flag as extras with METHOD_INIT and
        // ignores any reply.
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_YAML_CONFIG_FILE", config);
        bundle.putBoolean("EXTRA_DELETE_CACHED_FILE", deleteCachedFile);
        // Takes the Context from the caller, whereas every other method in this class takes it
        // from LaunchInfoManager.getContext().
        Uri configUri = RemoteConfigProvider.getContentUri(context);
        ProviderCaller.callWithContext(context, configUri, "METHOD_INIT", null, bundle);
    }

    /**
     * 获取测试用户  Token
     * @return 当前配置的测试用户 Token
     */
    public static int getTestUserToken() {
        Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        // No extras Bundle is sent, so the request carries only the method name.
        Bundle bundle = ProviderCaller.call(configUri, "METHOD_GET_TEST_USER_TOKEN", null, null);
        // The int comes from the reply Bundle; a missing reply or a reply without the key gives 0.
        return bundle != null ? bundle.getInt("EXTRA_USER_TOKEN") : 0;
    }

    /**
     *
     * 判断是否受限用户
     * */
    public static boolean isRestrictUser() {
        Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        Bundle bundle = ProviderCaller.call(configUri, "METHOD_IS_RESTRICT_USER", null, null);
        // A null reply and a reply without the key both give false, so callers cannot tell "not
        // restricted" apart from "no answer".
        return bundle != null ? bundle.getBoolean("EXTRA_IS_RESTRICT_USER") : false;
    }

    /**
     *
     * 获取受限用户原因
     * */
    public static String getRestrictUserDescription() {
        Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        Bundle bundle = ProviderCaller.call(configUri, "METHOD_GET_RESTRICT_USER_DESCRIPTION", null, null);
        // Never returns null: a null reply, or a reply whose string is absent or null, both come
        // back as "".
        if (bundle == null) return "";
        final String result = bundle.getString("EXTRA_RESTRICT_USER_DESCRIPTION");
        return result != null ? result : "";
    }

    /**
     * 获取配置文件 map
     */
    public static Map<String, ?> getConfigMap() {
        Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        Bundle bundle = ProviderCaller.call(configUri, "METHOD_GET_CONFIG_MAP", null, null);
        // A new empty map is built for each fallback, so a caller that changes the returned
        // fallback affects no later call.
        Map map = null;
        if (bundle == null) {
            map = new HashMap();
        } else {
            final Serializable result = bundle.getSerializable("EXTRA_VALUE_RESULT");
            if (result == null) {
                map = new HashMap();
            } else {
                // A raw, unchecked cast: whatever Map the provider stored is handed back as is,
                // and a non-Map Serializable here would throw ClassCastException.
                map = (Map) result;
            }
        }
        return map;
    }

    /**
     * 设置测试用户 Token
     * @param token 测试用户 Token
     */
    public static void setTestUserToken(int token) {
        Bundle bundle = new Bundle();
        // Uses the same key, EXTRA_USER_TOKEN, that getTestUserToken reads from the reply.
        bundle.putInt("EXTRA_USER_TOKEN", token);
        Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        ProviderCaller.call(configUri, "METHOD_SET_TEST_USER_TOKEN", null, bundle);
    }

    /**
     * 判断指定路径的数据是否存在
     * @param keyPath 路径数据
     * @return 是否存在
     */
    public static boolean exists(String... keyPath) {
        Bundle bundle = new Bundle();
        // The varargs array is sent whole; for example exists("a", "b") sends ["a", "b"], and
        // exists() sends an empty array.
        bundle.putStringArray("EXTRA_KEY_PATH", keyPath);
        Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        // The reply replaces the request Bundle in the same variable, so the key path is no longer
        // held here once the call returns.
        bundle = ProviderCaller.call(configUri, "METHOD_EXISTS", null, bundle);
        // Bundle.getBoolean gives false for an absent key, so a reply without EXTRA_EXIST reads as
        // "does not exist".
        return bundle != null ? bundle.getBoolean("EXTRA_EXIST") : false;
    }

    /**
     * 获取指定路径的 int 型值
     * @param keyPath 路径数据
     * @return 值
     */
    public static int getInteger(String... keyPath) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("EXTRA_KEY_PATH", keyPath);
        Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        bundle = ProviderCaller.call(configUri, "METHOD_GET_INTEGER", null, bundle);
        // 0 is returned both for a null reply and for a missing key, so it cannot be told apart
        // from a stored 0; optInteger lets the caller choose the fallback.
        return bundle != null ? bundle.getInt("EXTRA_VALUE_RESULT") : 0;
    }

    /**
     * 获取指定路径的 float 型值
     * @param keyPath 路径数据
     * @return 值
     */
    public static float getFloat(String... keyPath) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("EXTRA_KEY_PATH", keyPath);
        Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        bundle = ProviderCaller.call(configUri, "METHOD_GET_FLOAT", null, bundle);
        // The int literal 0 widens to 0.0f, which is also what Bundle.getFloat gives for a missing
        // key.
        return bundle != null ? bundle.getFloat("EXTRA_VALUE_RESULT") : 0;
    }

    /**
     * 获取指定路径的 boolean 型值
     * @param keyPath 路径数据
     * @return 值
     */
    public static boolean getBoolean(String... keyPath) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("EXTRA_KEY_PATH", keyPath);
        Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        bundle = ProviderCaller.call(configUri, "METHOD_GET_BOOLEAN", null, bundle);
        // false covers a null reply, a missing key and a stored false alike.
        return bundle != null ? bundle.getBoolean("EXTRA_VALUE_RESULT") : false;
    }

    /**
     * 获取指定路径的 String 型值
     * @param keyPath 路径数据
     * @return 值
     */
    public static String getString(String... keyPath) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("EXTRA_KEY_PATH", keyPath);
        Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        bundle = ProviderCaller.call(configUri, "METHOD_GET_STRING", null, bundle);
        // Like getRestrictUserDescription, this never returns null.
        if (bundle == null) return "";
        final String result = bundle.getString("EXTRA_VALUE_RESULT");
        return result != null ? result : "";
    }

    /**
     * 获取指定路径的 Date 型值
     * @param keyPath 路径数据
     * @return 值
     */
    public static Date getDate(String... keyPath) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("EXTRA_KEY_PATH", keyPath);
        Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        bundle = ProviderCaller.call(configUri, "METHOD_GET_DATE", null, bundle);
        Date date = null;
        if (bundle == null) {
            // The fallback Date is the time of this call, so repeated failed lookups return
            // different values.
            date = new Date();
        } else {
            final Serializable result = bundle.getSerializable("EXTRA_VALUE_RESULT");
            if (result == null) {
                date = new Date();
            } else {
                // The cast assumes the provider stored a Date under EXTRA_VALUE_RESULT.
                date = (Date) result;
            }
        }
        return date;
    }

    /**
     * 获取指定路径的 List 型值
     * @param keyPath 路径数据
     * @return 值
     */
    public static List<?> getList(String... keyPath) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("EXTRA_KEY_PATH", keyPath);
        Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        bundle = ProviderCaller.call(configUri, "METHOD_GET_LIST", null, bundle);
        List list = null;
        if (bundle == null) {
            // A new empty ArrayList is built per fallback, as in getConfigMap.
            list = new ArrayList();
        } else {
            final Serializable result = bundle.getSerializable("EXTRA_VALUE_RESULT");
            if (result == null) {
                list = new ArrayList();
            } else {
                list = (List) result;
            }
        }
        return list;
    }

    /**
     * 获取指定路径的 Map 型值
     * @param keyPath 路径数据
     * @return 值
     */
    public static Map<String, ?> getMap(String... keyPath) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("EXTRA_KEY_PATH", keyPath);
        Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        bundle = ProviderCaller.call(configUri, "METHOD_GET_MAP", null, bundle);
        Map map = null;
        if (bundle == null) {
            // Same two-level fallback as getConfigMap: a null reply or a null value both give a
            // new empty HashMap.
            map = new HashMap();
        } else {
            final Serializable result = bundle.getSerializable("EXTRA_VALUE_RESULT");
            if (result == null) {
                map = new HashMap();
            } else {
                map = (Map) result;
            }
        }
        return map;
    }

    /**
     *
     * 获取指定路径的 int 型值 带有默认值
     *
     * @param defaultIntValue 默认值
     * @param keyPath 路径数据
     * @return 值
     * */
    public static int optInteger(int defaultIntValue, String... keyPath) {
        final Bundle bundle = new Bundle();
        bundle.putStringArray("EXTRA_KEY_PATH", keyPath);
        // The default goes to the provider under EXTRA_DEFAULT_VALUE and is also kept here for the
        // null-reply case.
        bundle.putInt("EXTRA_DEFAULT_VALUE", defaultIntValue);
        final Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        final Bundle result = ProviderCaller.call(configUri, "METHOD_OPT_INTEGER", null, bundle);
        if (result != null) {
            // A reply is trusted as is: if it lacks EXTRA_VALUE_RESULT, getInt gives 0, not
            // defaultIntValue. For example, optInteger(5, "x") with such a reply returns 0.
            final int value = result.getInt("EXTRA_VALUE_RESULT");
            return value;
        }
        return defaultIntValue;
    }

    /**
     *
     * 获取指定路径的 float 型值 带有默认值
     *
     * @param defaultFloatValue 默认值
     * @param keyPath 路径数据
     * @return 值
     * */
    public static float optFloat(float defaultFloatValue, String... keyPath) {
        final Bundle bundle = new Bundle();
        bundle.putStringArray("EXTRA_KEY_PATH", keyPath);
        // The default is stored with putFloat, so the extra keeps its float type on the provider
        // side.
        bundle.putFloat("EXTRA_DEFAULT_VALUE", defaultFloatValue);
        final Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        final Bundle result = ProviderCaller.call(configUri, "METHOD_OPT_FLOAT", null, bundle);

        if (result != null) {
            // As in optInteger, a reply without the key yields 0.0f, not defaultFloatValue.
            final float value = result.getFloat("EXTRA_VALUE_RESULT");
            return value;
        }
        return defaultFloatValue;

    }

    /**
     *
     * 获取指定路径的 boolean 型值 带有默认值
     *
     * @param defaultBooleanValue 默认值
     * @param keyPath 路径数据
     * @return 值
     * */
    public static boolean optBoolean(boolean defaultBooleanValue, String... keyPath) {
        final Bundle bundle = new Bundle();
        bundle.putStringArray("EXTRA_KEY_PATH", keyPath);
        bundle.putBoolean("EXTRA_DEFAULT_VALUE", defaultBooleanValue);
        final Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        final Bundle result = ProviderCaller.call(configUri, "METHOD_OPT_BOOLEAN", null, bundle);

        if (result != null) {
            // A reply without the key yields false even when defaultBooleanValue is true.
            final boolean value = result.getBoolean("EXTRA_VALUE_RESULT");
            return value;
        }
        return defaultBooleanValue;

    }

    /**
     *
     * 获取指定路径的 String 型值 带有默认值
     *
     * @param defaultStringValue 默认值
     * @param keyPath 路径数据
     * @return 值
     * */
    public static String optString(String defaultStringValue, String... keyPath) {
        final Bundle bundle = new Bundle();
        bundle.putStringArray("EXTRA_KEY_PATH", keyPath);
        // A null default is allowed in the Bundle, and in that case this method can return null.
        bundle.putString("EXTRA_DEFAULT_VALUE", defaultStringValue);
        final Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        final Bundle result = ProviderCaller.call(configUri, "METHOD_OPT_STRING", null, bundle);

        if (result != null) {
            final String value = result.getString("EXTRA_VALUE_RESULT");
            // Unlike the numeric opt methods, a null or missing string in the reply also falls
            // back to defaultStringValue.
            if (value != null) {
                return value;
            }
        }
        return defaultStringValue;

    }

    /**
     *
     * 获取指定路径的 Date 型值 带有默认值
     *
     * @param defaultDateValue 默认值
     * @param keyPath 路径数据
     * @return 值
     * */
    public static Date optDate(Date defaultDateValue, String... keyPath) {
        final Bundle bundle = new Bundle();
        bundle.putStringArray("EXTRA_KEY_PATH", keyPath);
        // Date is Serializable, so the default travels with putSerializable; a null default is
        // stored as null.
        bundle.putSerializable("EXTRA_DEFAULT_VALUE", defaultDateValue);
        final Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        final Bundle result = ProviderCaller.call(configUri, "METHOD_OPT_DATE", null, bundle);

        if (result != null) {
            final Serializable resultDate = result.getSerializable("EXTRA_VALUE_RESULT");
            // A null or missing value falls back to defaultDateValue, which can itself be null.
            if (resultDate != null) {
                return (Date) resultDate;
            }
        }
        return defaultDateValue;
    }

    /**
     *
     * 拉取远端配置
     * @param force true时不管远端配置是否超时，都会拉取远端配置
     *
     * */
    public static void fetchRemote(boolean force) {
        final Bundle bundle = new Bundle();
        // The force flag is the only extra; any reply is ignored.
        bundle.putBoolean("EXTRA_FETCH_REMOTE_FORCE", force);
        final Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        ProviderCaller.call(configUri, "METHOD_FETCH_REMOTE", null, bundle);
    }

    /**
     *
     * 立即刷新本地缓存
     *
     * */
    public static void refreshConfig() {
        // An empty Bundle is sent rather than null, so the provider gets an extras object with no
        // keys.
        final Bundle bundle = new Bundle();
        final Uri configUri = RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext());
        ProviderCaller.call(configUri, "METHOD_REFRESH_CONFIG", null, bundle);
    }
}
