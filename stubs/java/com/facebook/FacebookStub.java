// Stand-in host hook for the Facebook Android SDK 3.x stand-ins (not a Facebook class): the host (a test, the example)
// sets the account Facebook signs in and reads the posts made through Request; with no account set, login fails.
package com.facebook;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.os.Bundle;

public final class FacebookStub {
   /** A post made through Request(session, graphPath, params, HttpMethod.POST, callback). */
   public static final class Post {
      public final String graphPath;
      public final Bundle params;

      Post(String graphPath, Bundle params) {
         this.graphPath = graphPath;
         this.params = params;
      }
   }

   static String id;
   static String name;
   static String email;
   static Set<String> permissions;
   static FacebookRequestError nextPostError;
   private static final List<Post> posts = new ArrayList<Post>();

   private FacebookStub() {
   }

   /** Sets the account the next login signs in; email may be null. */
   public static void signIn(String id, String name, String email, Set<String> grantedPermissions) {
      FacebookStub.id = id;
      FacebookStub.name = name;
      FacebookStub.email = email;
      FacebookStub.permissions = new HashSet<String>(grantedPermissions);
   }

   public static void signOut() {
      id = null;
      name = null;
      email = null;
      permissions = null;
   }

   /** The posts made so far, oldest first. */
   public static List<Post> posts() {
      return posts;
   }

   /** Makes the next post answer this Graph API error instead of being posted. */
   public static void failNextPost(int errorCode, String errorMessage) {
      nextPostError = new FacebookRequestError(errorCode, errorMessage);
   }

   /** Signs out, forgets the posts and the pending error, and drops the active session. */
   public static void reset() {
      signOut();
      posts.clear();
      nextPostError = null;
      Session.setActiveSession(null);
      Session.trackers.clear(); // screens of earlier runs no longer follow the session
   }
}
