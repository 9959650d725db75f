// Stand-in for the server module com.e1c.g5rt.utils.crypto.
module com.e1c.g5rt.utils.crypto {
}
