// Stand-in for the app's backend (test only): one endpoint of the stub server.
package com.renvono.sandao.stub;

/** The returned object becomes "data" of {"stat":1,"msg":"","data":...}; a StubServer.Raw is sent as-is. */
public interface Route {
    Object handle(Req req) throws Exception;
}
