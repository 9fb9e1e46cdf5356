/*
 * Stand-in for TedPermission (a runtime-permission helper, not served by any registry): check()
 * checks the permissions for real and answers the listener; on a denial it shows the denied
 * message. It does not ask the user itself.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.ArrayList;

public class TedPermission {
	private final Context context;
	private PermissionListener listener;
	private int deniedMessage;
	private String[] permissions = {};

	public TedPermission(Context context) {
		this.context = context;
	}

	public TedPermission setPermissionListener(PermissionListener listener) {
		this.listener = listener;
		return this;
	}

	public TedPermission setDeniedMessage(int deniedMessage) {
		this.deniedMessage = deniedMessage;
		return this;
	}

	public TedPermission setPermissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public void check() {
		ArrayList<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) denied.add(permission);
		}
		if (denied.isEmpty()) {
			listener.onPermissionGranted();
		} else {
			if (deniedMessage != 0) Toast.makeText(context, deniedMessage, Toast.LENGTH_LONG).show();
			listener.onPermissionDenied(denied);
		}
	}
}
