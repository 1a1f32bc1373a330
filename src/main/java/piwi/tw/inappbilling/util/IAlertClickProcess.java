/*
 * Declares an empty interface with no methods.
 */
package piwi.tw.inappbilling.util;

public interface IAlertClickProcess {
}
