/*
 * Routes update events from ResultHandler to two optional callbacks, one for update progress,
 * start and end and one for the update check's start and end. Each callback may be null, in which
 * case its events are dropped.
 */
package com.cyroza.engine.antivirus;

import android.os.Looper;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLUpdateCallback;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.cyroza.engine.antivirus.update.ResultHandler;
import com.cyroza.engine.antivirus.update.UpdateResult;
import com.cyroza.engine.security.UpdateState;

public final class UpdateHandler extends ResultHandler {
	private final AVLUpdateCallback updateCallback;
	private final AVLUpdateCheckCallBack updateCheckCallback;

	public UpdateHandler(AVLUpdateCallback updateCallback, AVLUpdateCheckCallBack updateCheckCallback) {
		// Hands the main thread's Looper to ResultHandler.
		super(Looper.getMainLooper());
		this.updateCallback = updateCallback;
		this.updateCheckCallback = updateCheckCallback;
	}

	@Override
	protected final void onCheckStart() {
		if(updateCheckCallback != null) {
			updateCheckCallback.updateCheckStart();
		}
	}

	@Override
	protected final void onProgress(int progress) {
		if(updateCallback != null) {
			updateCallback.updateProgress(progress);
		}
	}

	@Override
	protected final void onCheckEnd(UpdateResult result) {
		if(updateCheckCallback != null) {
			// The update result is converted to the public AVLCheckUpdate type before it reaches
			// the check callback.
			updateCheckCallback.updateCheckEnd(AVLCheckUpdate.castFromAAVLCheckUpdate(result));
		}
	}

	@Override
	protected final void onUpdateStart() {
		// UpdateState is marked as begun before the callback check, so it runs even when no update
		// callback is set; onUpdateEnd likewise always calls UpdateState.end().
		UpdateState.begin();
		if(updateCallback != null) {
			updateCallback.updateStart();
		}
	}

	@Override
	protected final void onUpdateEnd(int result) {
		UpdateState.end();
		if(updateCallback != null) {
			updateCallback.updateEnd(result);
		}
	}
}
