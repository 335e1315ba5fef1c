/*
 * Gates an engine request behind a dialog's yes/no answer. While the activity is active, a true
 * answer submits the operation only if the top page is the same object as the expected one and the
 * request id still equals the activity's generation. Any other outcome dismisses the dialog
 * instead.
 */
package com.zendelia.texasgto;

import android.app.AlertDialog;

import java.util.function.Consumer;

import org.json.JSONObject;

import unnamed.ActionItem;
import unnamed.DialogResultHandler;

/**
 * 引擎请求前的确认回调：确认后若当前页面与请求序号均未变化则提交请求，否则关闭对话框。
 *
 * @see MainActivity
 */
public final class DialogConsumer implements Consumer {
	public final MainActivity activity;
	public final ActionItem expected;
	public final int requestId;
	public final AlertDialog dialog;
	public final String operation;
	public final Consumer callback;
	public final JSONObject payload;

	public DialogConsumer(int requestId, ActionItem expectedPage,
						  AlertDialog dialog, MainActivity activity, String operation,
						  Consumer callback, JSONObject payload) {
		this.activity = activity;
		this.expected = expectedPage;
		this.requestId = requestId;
		this.dialog = dialog;
		this.operation = operation;
		this.payload = payload;
		this.callback = callback;
	}
	@Override
	public final void accept(Object value) {
		// The value must be a non-null Boolean, because the && below unboxes it.
		Boolean ok = (Boolean) value;
		if (activity.isActive()) {
			if (ok && activity.pageStack.peek() == expected && requestId == activity.generation) {
				activity.analytics.getClass();
				activity.engine.submit(operation, payload, new DialogResultHandler(requestId,
					expected, dialog, activity, operation, callback, payload));
				return;
			}
			if (dialog != null) {
				dialog.dismiss();
				// The field is cleared only while it still points at this dialog, so a newer
				// dialog the activity now tracks is kept.
				if (activity.activeDialog == dialog)
					activity.activeDialog = null;
			}
		}
	}
}
