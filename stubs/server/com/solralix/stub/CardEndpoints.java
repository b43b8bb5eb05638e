// Stand-in for the app's backend: the endpoints of one area of the app.
package com.solralix.stub;

/** Endpoints for card lists, praise, vote, guess, card management (issue 5). */
final class CardEndpoints {

    private CardEndpoints() {
    }

    static void register(StubServer server) {
    }
}
