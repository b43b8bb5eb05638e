// Stand-in for the app's backend: the endpoints of one area of the app.
package com.solralix.stub;

/** Endpoints for find tab, banners, search, follow, domain info, create (issue 6). */
final class DomainEndpoints {

    private DomainEndpoints() {
    }

    static void register(StubServer server) {
    }
}
