// Part of the POA stand-in (see PoaServer): the routes for login and sign-up: /Auth/Login, /Auth/Join, /Auth/GetSessionTicket and the member host's mail path.
package com.melviren.stub;

class PoaAuth {

   static void install(final PoaServer server) {
   }
}
