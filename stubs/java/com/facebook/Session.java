// Stand-in for the Facebook Android SDK 3.x Session: the Facebook login session. Login signs in only the account
// the host set through FacebookStub.signIn; with none set the session closes with CLOSED_LOGIN_FAILED and an
// exception. Status callbacks are delivered on the main thread.
package com.facebook;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Session {
   public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

   public interface StatusCallback {
      void call(Session session, SessionState state, Exception exception);
   }

   public static final class NewPermissionsRequest {
      final List<String> permissions;

      public NewPermissionsRequest(Activity activity, List<String> permissions) {
         this.permissions = permissions;
      }
   }

   private static Session activeSession;
   // callbacks of UiLifecycleHelpers, which follow whichever session is active
   static final List<StatusCallback> trackers = new ArrayList<StatusCallback>();

   private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
   private SessionState state = SessionState.CREATED;
   private List<String> permissions = new ArrayList<String>();
   private String accessToken;
   String userId;
   String userName;
   String userEmail;

   public static Session getActiveSession() {
      return activeSession;
   }

   static void setActiveSession(Session session) {
      activeSession = session;
   }

   public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
         StatusCallback callback) {
      Session session = new Session();
      setActiveSession(session);
      if (callback != null) {
         session.addCallback(callback);
      }
      session.openForRead(permissions);
      return session;
   }

   static void track(StatusCallback callback) {
      trackers.add(callback);
   }

   static void untrack(StatusCallback callback) {
      trackers.remove(callback);
   }

   static void runOnMain(Runnable runnable) {
      new Handler(Looper.getMainLooper()).post(runnable);
   }

   public boolean isOpened() {
      return state.isOpened();
   }

   public String getAccessToken() {
      return accessToken;
   }

   public List<String> getPermissions() {
      return new ArrayList<String>(permissions);
   }

   public void addCallback(StatusCallback callback) {
      callbacks.add(callback);
   }

   public void removeCallback(StatusCallback callback) {
      callbacks.remove(callback);
   }

   /** Logs in the host's account, if any; the requested read permissions give way to what the account granted. */
   void openForRead(List<String> readPermissions) {
      if (state != SessionState.CREATED) {
         return;
      }
      setState(SessionState.OPENING, null);
      runOnMain(new Runnable() {
         public void run() {
            if (state != SessionState.OPENING) {
               return;
            }
            if (FacebookStub.id == null) {
               setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Log in attempt failed: no Facebook account"));
               return;
            }
            userId = FacebookStub.id;
            userName = FacebookStub.name;
            userEmail = FacebookStub.email;
            permissions = new ArrayList<String>(FacebookStub.permissions);
            accessToken = UUID.randomUUID().toString();
            setState(SessionState.OPENED, null);
         }
      });
   }

   /** Adds the permissions if the signed-in account granted them all; otherwise the callbacks get an exception. */
   public void requestNewPublishPermissions(final NewPermissionsRequest request) {
      runOnMain(new Runnable() {
         public void run() {
            if (!isOpened()) {
               return;
            }
            if (userId.equals(FacebookStub.id) && FacebookStub.permissions.containsAll(request.permissions)) {
               for (String permission : request.permissions) {
                  if (!permissions.contains(permission)) {
                     permissions.add(permission);
                  }
               }
               setState(SessionState.OPENED_TOKEN_UPDATED, null);
            } else {
               setState(state, new Exception("User canceled log in: " + request.permissions + " not granted"));
            }
         }
      });
   }

   public void closeAndClearTokenInformation() {
      if (state.isClosed()) {
         return;
      }
      accessToken = null;
      permissions.clear();
      setState(SessionState.CLOSED, null);
   }

   /** Login here never goes through an authorization activity, so there is no result to take. */
   public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
      return false;
   }

   private void setState(final SessionState newState, final Exception exception) {
      state = newState;
      runOnMain(new Runnable() {
         public void run() {
            List<StatusCallback> targets = new ArrayList<StatusCallback>(callbacks);
            if (activeSession == Session.this) {
               targets.addAll(trackers);
            }
            for (StatusCallback callback : targets) {
               callback.call(Session.this, newState, exception);
            }
         }
      });
   }
}
