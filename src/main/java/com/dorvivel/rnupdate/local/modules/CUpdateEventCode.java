/*
 * Integer event codes 10001 through 10008 for the stages of an update: HTTP start, failure,
 * no-update and update results, patch or full download in progress, and download success or
 * failure.
 */
package com.dorvivel.rnupdate.local.modules;

public class CUpdateEventCode {
    /**
     * http开始请求
     */
    public static final int DOHTTP_START = 10001;

    /**
     * http请求失败
     */
    public static final int DOHTTP_FAILD = 10002;

    /**
     * http请求到数据，不用升级
     */
    public static final int DOHTTP_NOUPDATE = 10003;

    /**
     * http请求到数据，需要升级
     */
    public static final int DOHTTP_UPDATE = 10004;

    /**
     * 增量包下载中
     */
    public static final int DOPATCH_DOWNLOADING = 10005;

    /**
     * 全量包下载中
     */
    public static final int DOFULL_DOWNLOADING = 10006;

    /**
     * 下载完成 成功
     */
    public static final int DODOWN_SUCCESS = 10007;

    /**
     * 下载失败
     */
    public static final int DODOWN_ERROR = 10008;
}
