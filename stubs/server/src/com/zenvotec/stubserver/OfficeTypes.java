/*
 * Stand-in for the CRM back end that can't be had: NOT the real server. Part of the replacement
 * server in stubs/server (see its README). This file: the JSON types of stock count, assets, attendance, plans, notices, memos, queries, tools, photos, meetings
 * that need more than the generic query/upload answer (api.on / api.feed, as in Types).
 */
package com.zenvotec.stubserver;

final class OfficeTypes {

    private OfficeTypes() {
    }

    static void register(JsonApi api, Store store) {
    }
}
