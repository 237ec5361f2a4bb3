package com.velralio.utils.rnbizconfig;

/**
 * 一条业务线的配置.
 */
public class RNBusinessLineConfig {
    /**
     * 入口 js 文件在业务目录里的路径, 如 index.js
     */
    public String address;
    /**
     * 是否上线
     */
    public String online;
}
