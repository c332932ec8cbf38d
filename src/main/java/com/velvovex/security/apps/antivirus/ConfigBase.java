package com.velvovex.security.apps.antivirus;

/**
 * Config Base class,    // 配置基类
 **/

public class ConfigBase extends AppConfigBase {
}
