/*
 * Callbacks for showing and hiding a progress indicator.
 */
package com.melviren.palmplesdk.loader;

	public interface IProgressBar {

		void onShowProgress();

		void onHideProgress();
	}
