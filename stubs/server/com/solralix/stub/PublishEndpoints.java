// Stand-in for the app's backend: the endpoints of one area of the app.
package com.solralix.stub;

/** Endpoints for uploads and publishing (issue 7). */
final class PublishEndpoints {

    private PublishEndpoints() {
    }

    static void register(StubServer server) {
    }
}
