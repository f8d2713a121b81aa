/*
 * Stand-in for the CRM back end that can't be had: NOT the real server. Part of the replacement
 * server in stubs/server (see its README). This file: the JSON types of distributor/co-visit/market/spreader visits, road show, visit effect
 * that need more than the generic query/upload answer (api.on / api.feed, as in Types).
 */
package com.zenvotec.stubserver;

final class AreaTypes {

    private AreaTypes() {
    }

    static void register(JsonApi api, Store store) {
    }
}
