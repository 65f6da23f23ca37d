package com.zalvetec.search.app;

/**
 * Server addresses. All come from the system property "search.host" (default: this machine's
 * loopback), which must end with "/".
 */
public class AppHost {

    public static final String HOST = System.getProperty("search.host", "http://127.0.0.1:18080/");

    public static final String URL = HOST + "app";
    public static final String URL_RU = HOST + "ru";
    public static final String URL_DATA = HOST + "data";
    public static final String URL_IMAGE = HOST + "image/";
    /** 支付宝异步通知地址 */
    public static final String TRAN_CODE_NOTIFY = HOST + "notify";
}
