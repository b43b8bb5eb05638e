// Stand-in for the app's backend: one endpoint of the stand-in server (see StubServer).
package com.solralix.stub;

/** Answers one path. Return a JSONObject (sent as JSON), a String, or a byte[] (sent as is). */
public interface Endpoint {
    Object handle(Req req) throws Exception;
}
