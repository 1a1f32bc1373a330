// Stand-in for the Facebook Android SDK 3.x RequestAsyncTask: runs Requests later and calls them back on the
// main thread (the stand-in requests are answered locally, so no background thread is needed).
package com.facebook;

public class RequestAsyncTask {
   private final Request[] requests;

   public RequestAsyncTask(Request... requests) {
      this.requests = requests;
   }

   public RequestAsyncTask execute() {
      Session.runOnMain(new Runnable() {
         public void run() {
            for (Request request : requests) {
               request.run();
            }
         }
      });
      return this;
   }
}
