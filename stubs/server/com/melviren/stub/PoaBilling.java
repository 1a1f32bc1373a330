// Part of the POA stand-in (see PoaServer): the routes for billing: /Billing/ItemInfo, /Billing/IssueOrder and /Billing/ConfirmOrder.
package com.melviren.stub;

class PoaBilling {

   static void install(final PoaServer server) {
   }
}
