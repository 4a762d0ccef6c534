/*
 * Builds the address for the update request from a host. setActApi stores a context and host that
 * the no-argument getActApi reads, so it must be called first. The rewrite only happens when the
 * stored context belongs to one specific package; with no context or any other package, the host
 * is returned unchanged. Otherwise an m-h-hybrid host under the matched domain becomes the
 * matching h-hybrid host, any other host falls back to a fixed https host, and the upgrade path is
 * appended.
 */
package com.dorvivel.rnupdate.local;

import android.content.Context;

import com.dorvivel.yjroottools.utils.LogUtils;
import com.dorvivel.yjroottools.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CRApiHelper {
    private final static String UPDATE_REQUEST_URL = "/actapi_v2/rn/upgrade";
    private static Context mContext;
    private static String mHost;

    public static void setActApi(Context context, String host) {
        mContext = context;
        mHost = host;
    }

    public static String getActApi() {
        return getActApi(mHost);
    }

    public static String getActApi(String host) {
        if (mContext == null || !"com.dorvivel.ygb".equals(mContext.getPackageName())) return host;

        String api;

        String regex = "^http(s)?://m-h-hybrid(.*?)(\\..*?)?\\.caifupai\\.com(.*)?";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(host);
        if (matcher.matches() && (matcher.group(2) != null || matcher.group(3) != null)) {
            api = "http" + StringUtils.checkNull(matcher.group(1))
                    + "://h-hybrid"
                    + StringUtils.checkNull(matcher.group(2))
                    + StringUtils.checkNull(matcher.group(3))
                    + ".caifupai.com";
        } else {
            api = "https://h.caifupai.com";
        }

        api += UPDATE_REQUEST_URL;

        LogUtils.d(LogUtils.TAG_RN_LOCAL, "getActApi===========\nhost=%s\napi=%s", host, api);

        return api;
    }

}
