/*
 * Callback that receives the raw response text of a successful request.
 */
package actions;

public abstract class ActionResult {
	public abstract void onsuccess(String result);
}
