package app.brimelio.support

import Nb.x_2

/** An API whose requests go through [client]. */
class HttpApi(val client: x_2)
