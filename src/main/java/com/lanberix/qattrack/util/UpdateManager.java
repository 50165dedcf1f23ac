package com.lanberix.qattrack.util;

import android.content.Context;
import android.widget.Toast;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.logic.UpdateDAL;

/**
 * Asks the server for the latest version (WS GetVersion, as 100 x version) and tells the user when
 * it is newer than the one given. It needs a thread with a Looper, for the Toast.
 */
public class UpdateManager {

	private Context context;

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void checkUpdate(int versionNumber) {
		UpdateDAL updateDAL = new UpdateDAL();
		updateDAL.getVersionData(context);
		if (updateDAL.returnVersion() > versionNumber) {
			Toast.makeText(context, R.string.update_newVersion, Toast.LENGTH_LONG).show();
		}
	}
}
