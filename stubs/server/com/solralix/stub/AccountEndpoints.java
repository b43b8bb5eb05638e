// Stand-in for the app's backend: the endpoints of one area of the app.
package com.solralix.stub;

/** Endpoints for login, bind phone, Youku login, mine pages, black list (issue 4). */
final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(StubServer server) {
    }
}
