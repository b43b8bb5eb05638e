// Stand-in for the app's backend: the endpoints of one area of the app.
package com.solralix.stub;

/** Endpoints for debates and argues (issue 8). */
final class BickerEndpoints {

    private BickerEndpoints() {
    }

    static void register(StubServer server) {
    }
}
