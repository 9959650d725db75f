// Stand-in for the server module com.e1c.g5rt.server.auth.oidc.
module com.e1c.g5rt.server.auth.oidc {
}
