// Part of the POA stand-in (see PoaServer): the routes for session upkeep: /Auth/HeartBeat and /Auth/GetSecureSessionTicket.
package com.melviren.stub;

class PoaSession {

   static void install(final PoaServer server) {
   }
}
