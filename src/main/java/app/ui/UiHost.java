package app.ui;

/**
 * Provide methods to expose UI status changes.
 */
public interface UiHost {

	/**
	 * Show the loading state.
	 */
	void showLoading();
	
	/**
	 * Return whether the UI is busy.
	 */
	boolean isBusy();
	
	/**
	 * Set a status message.
	 * @param message String to display
	 */
	void showMessage (String message);
	
	/**
	 * Reload the current display.
	 */
	void refresh ();
	
	/**
	 * Run instructions on the UI thread.
	 * @param task to be run on the UI thread
	 */
	void runOnUiThread (Runnable task);
}
