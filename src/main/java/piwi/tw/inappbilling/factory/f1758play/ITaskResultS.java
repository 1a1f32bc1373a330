/*
 * Implemented by tasks that signal completion to their ITaskResultO observer.
 */
package piwi.tw.inappbilling.factory.f1758play;

public interface ITaskResultS {
	public void notifyFinished();
}
