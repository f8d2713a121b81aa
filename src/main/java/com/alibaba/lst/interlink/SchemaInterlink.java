/*
 * Builds a VIEW intent from a scheme, host and query parameters and starts it, falling back to a
 * fixed address when no activity resolves it. The setters return this for chaining. schema and
 * host must be set before open, which validates them, merges the caller's map into the parameters,
 * builds the Uri and chooses the target. Parameters accumulate across open calls on one instance,
 * since open writes into the same map.
 */
package com.alibaba.lst.interlink;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 基于Schema的链接
 */
public class SchemaInterlink implements Interlink {
    private ILogger logger;
    private String schema;
    private String host;
    private String downgrade;
    private Map<String, String> parameters;
    private Context context;

    public SchemaInterlink(Context context) {
        this.parameters = new HashMap<>();
        this.context = context;
    }

    /**
     * 指定日志输出
     *
     * @param logger 日志输出
     */
    public SchemaInterlink logger(ILogger logger) {
        this.logger = logger;
        return this;
    }

    /**
     * 指定Schema
     *
     * @param schema 指定scheme
     */
    public SchemaInterlink schema(String schema) {
        this.schema = schema;
        return this;
    }

    /**
     * 指定主机地址
     *
     * @param host 主机地址
     */
    public SchemaInterlink host(String host) {
        this.host = host;
        return this;
    }

    public SchemaInterlink downgrade(String downgrade) {
        this.downgrade = downgrade;
        return this;
    }

    /**
     * 增加公共参数
     *
     * @param key   键
     * @param value 值
     */
    public SchemaInterlink put(String key, String value) {
        parameters.put(key, value);
        return this;
    }


    /**
     * 检查Intent是否被安全处理
     *
     * @param intent 跳转Intent
     */
    private boolean isIntentSafe(Intent intent) {
        // MATCH_DEFAULT_ONLY limits the query to activities that accept implicit intents with
        // CATEGORY_DEFAULT, which are what startActivity resolves for this intent.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return null != activities && activities.size() > 0;
    }

    /**
     * 构建基于Schema的open的Url
     */
    private Uri buildUri() {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme(schema)
                .authority(host);

        foreach(parameters, new KVCallback() {
            @Override
            public void accept(String key, String value) {
                builder.appendQueryParameter(key, value);
            }
        });

        return builder.build();
    }

    interface KVCallback {
        void accept(String key, String value);
    }

    /**
     * 按照常规键值对的方式遍历map
     */
    private void foreach(Map<String, String> parameters, KVCallback callback) {
        // A null callback makes the walk a no-op; parameters itself must not be null.
        if (null != callback) {
            Set<Map.Entry<String, String>> entrySet = parameters.entrySet();
            for (Map.Entry<String, String> item : entrySet) {
                callback.accept(item.getKey(), item.getValue());
            }
        }
    }

    @Override
    public void open() {
        open(null);
    }

    @Override
    public void open(Map<String, String> params) {
        // Validation runs before the merge, so an invalid instance leaves parameters unchanged.
        checkIsValid();

        if (null != params) {
            // Caller values overwrite same-named entries added through put.
            parameters.putAll(params);
        }

        Uri uri = buildUri();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed because the context may be the application context, which cannot start an
        // activity unless the intent asks for a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (isIntentSafe(intent)) {
            if (null != logger) logger.log("uri was " + uri.toString());
            context.startActivity(intent);
        } else {
            if (null != logger) logger.log("downgrade was " + downgrade);
            // The fallback address is launched without a resolution check.
            Intent downgradeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downgrade));
            downgradeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(downgradeIntent);
        }
    }

    private void checkIsValid() {
        // TextUtils.isEmpty treats null and the empty string alike, so either value is rejected.
        if (TextUtils.isEmpty(schema) || TextUtils.isEmpty(host)) {
            throw new NullPointerException("The schema or host can not be null");
        }
    }
}
