// Stand-in for the Facebook Android SDK 3.x Response: the answer to a Request (a graph object or an error).
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
   private final GraphObject graphObject;
   private final FacebookRequestError error;

   Response(GraphObject graphObject, FacebookRequestError error) {
      this.graphObject = graphObject;
      this.error = error;
   }

   public FacebookRequestError getError() {
      return error;
   }

   public GraphObject getGraphObject() {
      return graphObject;
   }
}
