/*
 * Stand-in for com.tbruyelle.rxpermissions2.Permission of the RxPermissions library (support
 * library line), which is not served from Maven Central. Written from the app's callers only:
 * the result of one permission, as RxPermissions.requestEach reports it.
 */
package com.tbruyelle.rxpermissions2;

/**
 * Outcome of one requested permission.
 */
public class Permission {
	/** The permission's name, e.g. android.permission.CAMERA. */
	public final String name;
	public final boolean granted;
	/** For a refused permission: true when asking again may still show the dialog (not refused for good). */
	public final boolean shouldShowRequestPermissionRationale;

	public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
		this.name = name;
		this.granted = granted;
		this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
	}
}
