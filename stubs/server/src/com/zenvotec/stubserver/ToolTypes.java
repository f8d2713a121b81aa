/*
 * Stand-in for the CRM back end that can't be had: NOT the real server. Part of the replacement
 * server in stubs/server (see its README). This file: the JSON types of the tools, photos, update, server check, meetings and log upload
 * that need more than the generic query/upload answer (api.on / api.feed, as in Types).
 */
package com.zenvotec.stubserver;

final class ToolTypes {

    private ToolTypes() {
    }

    static void register(JsonApi api, Store store) {
    }
}
