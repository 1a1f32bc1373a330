/*
 * Receives the finished task itself as the source, so results can be read from it.
 */
package piwi.tw.inappbilling.factory.f1758play;

public interface ITaskResultO {
	public void update(ITaskResultS source);
}
