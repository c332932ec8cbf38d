/*
 * Relays update events from a worker thread to the main thread: each notify method posts a Message
 * to a Handler bound to the main looper, and handleMessage dispatches it to the matching abstract
 * hook. Once a finished or error message has been handled, later progress messages are dropped.
 */
package com.cyroza.engine.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class TaskCallback implements Handler.Callback {

	private static final int CALLBACK_START = 0;
	private static final int CALLBACK_PROGRESS = 1;
	private static final int CALLBACK_FINISHED = 2;
	private static final int CALLBACK_ERROR = 3;

	private final Handler handler;
	/**
	 * Set on the main thread by a finished or error message and never cleared.
	 */
	private boolean busy;

	public TaskCallback() {
		this.handler = new Handler(Looper.getMainLooper(), this);
		this.busy = false;
	}

	public final void notifyStart() {
		handler.sendEmptyMessage(CALLBACK_START);
	}

	public final void notifyProgress(int progress) {
		Message message = handler.obtainMessage(CALLBACK_PROGRESS);
		message.arg1 = progress;
		handler.sendMessage(message);
	}

	/**
	 * A cancelled finish also discards progress messages still queued. onFinished later receives
	 * this same flag.
	 */
	public final void notifyFinished(boolean canceled) {
		Message message = handler.obtainMessage(CALLBACK_FINISHED);
		if (canceled) {
			handler.removeMessages(CALLBACK_PROGRESS);
			message.arg1 = 1;
		} else {
			message.arg1 = 0;
		}
		handler.sendMessage(message);
	}

	public abstract void onStart();

	public final void notifyError(int errorCode) {
		Message message = handler.obtainMessage(CALLBACK_ERROR, errorCode, 0);
		handler.sendMessage(message);
	}

	public abstract void onFinished(boolean success);

	public abstract void onProgress(int progress);

	public abstract void onError(int errorCode);

	@Override
	public final boolean handleMessage(Message message) {
		switch (message.what) {
		case CALLBACK_START:
			onStart();
			break;
		case CALLBACK_PROGRESS:
			if (!busy) {
				onProgress(message.arg1);
			}
			break;

		case CALLBACK_FINISHED:
			busy = true;
			if (message.arg1 == 1) {
				onFinished(true);
			} else {
				onFinished(false);
			}
			break;
		case CALLBACK_ERROR:
			busy = true;
			onError(message.arg1);
			break;

		default:
		}

		// Returning true marks every message, known or not, as handled here.
		return true;
	}

}
