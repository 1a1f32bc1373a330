// Stand-in for the Facebook Android SDK 3.x Request: a Graph API request. "me" answers the session's signed-in
// account; a POST needs the publish_actions permission and is kept in FacebookStub.posts() (or answers the error
// the host set with FacebookStub.failNextPost).
package com.facebook;

import java.util.HashMap;
import java.util.Map;

import android.os.Bundle;

import com.facebook.model.GraphUser;

public class Request {
   public interface Callback {
      void onCompleted(Response response);
   }

   public interface GraphUserCallback {
      void onCompleted(GraphUser user, Response response);
   }

   private final Session session;
   private final String graphPath;
   private final Bundle parameters;
   private final HttpMethod httpMethod;
   private final Callback callback;

   public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
      this.session = session;
      this.graphPath = graphPath;
      this.parameters = parameters;
      this.httpMethod = httpMethod;
      this.callback = callback;
   }

   public static Request newMeRequest(Session session, final GraphUserCallback callback) {
      return new Request(session, "me", null, HttpMethod.GET, new Callback() {
         public void onCompleted(Response response) {
            callback.onCompleted((GraphUser) response.getGraphObject(), response);
         }
      });
   }

   public static RequestAsyncTask executeBatchAsync(Request... requests) {
      return new RequestAsyncTask(requests).execute();
   }

   /** Runs the request and hands the response to its callback. */
   void run() {
      Response response = answer();
      if (callback != null) {
         callback.onCompleted(response);
      }
   }

   /**
    * Builds the response locally with no network call, unlike the SDK's Request, which sends it to
    * the Graph API. Only a GET of "me" and a POST are handled here; any other path or method gets
    * error 2500.
    */
   private Response answer() {
      if (session == null || !session.isOpened()) {
         return new Response(null, new FacebookRequestError(190, "An active access token must be used"));
      }
      if (httpMethod == HttpMethod.GET && "me".equals(graphPath)) {
         Map<String, Object> properties = new HashMap<String, Object>();
         properties.put("id", session.userId);
         properties.put("name", session.userName);
         if (session.userEmail != null) {
            properties.put("email", session.userEmail);
         }
         return new Response(new User(properties), null);
      }
      if (httpMethod == HttpMethod.POST) {
         if (!session.getPermissions().contains("publish_actions")) {
            return new Response(null, new FacebookRequestError(200,
                  "(#200) The user hasn't authorized the application to perform this action"));
         }
         FacebookRequestError error = FacebookStub.nextPostError;
         if (error != null) {
            FacebookStub.nextPostError = null;
            return new Response(null, error);
         }
         FacebookStub.posts().add(new FacebookStub.Post(graphPath, new Bundle(parameters)));
         return new Response(null, null);
      }
      return new Response(null, new FacebookRequestError(2500, "Unknown path components: /" + graphPath));
   }

   private static class User implements GraphUser {
      private final Map<String, Object> properties;

      User(Map<String, Object> properties) {
         this.properties = properties;
      }

      public Object getProperty(String propertyName) {
         return properties.get(propertyName);
      }

      public String getId() {
         return (String) properties.get("id");
      }

      public String getName() {
         return (String) properties.get("name");
      }
   }
}
