package app.network

import java.io.IOException

/** The failure of a request whose answer is not what the client asked for, such as a web page for a stream. */
class LicenceStatus(message: String) : IOException(message)
