package com.velralio.utils.rnbizconfig;

import java.util.Map;

/**
 * RN业务配置(assets/rn_business_config.json): 框架 bundle 文件名和各业务线.
 */
public class RNBusinessConfig {
    /**
     * framework 模块里的 bundle 文件名, 如 framework.js
     */
    public String Framework;
    /**
     * 业务名 -> 业务线配置
     */
    public Map<String, RNBusinessLineConfig> Biz;
}
