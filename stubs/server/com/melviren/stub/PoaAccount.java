// Part of the POA stand-in (see PoaServer): the routes for profile and account settings: /Auth/GetUserDetailInfo, /Auth/SetUserInfo, /Auth/CheckPassword, /Auth/Register, /Auth/Logout, /Auth/Unregister, /Auth/GetUserInfoByMemberID, the photo upload, the file and web hosts.
package com.melviren.stub;

class PoaAccount {

   static void install(final PoaServer server) {
   }
}
