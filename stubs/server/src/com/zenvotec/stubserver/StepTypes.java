/*
 * Stand-in for the CRM back end that can't be had: NOT the real server. Part of the replacement
 * server in stubs/server (see its README). This file: the JSON types of the visit steps
 * that need more than the generic query/upload answer (api.on / api.feed, as in Types).
 */
package com.zenvotec.stubserver;

final class StepTypes {

    private StepTypes() {
    }

    static void register(JsonApi api, Store store) {
    }
}
