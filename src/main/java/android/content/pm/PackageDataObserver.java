/*
 * Supplies a package data observer whose completion callback ignores both the package name and the
 * result, so callers never learn the outcome.
 */
package android.content.pm;

/**
 * Observer handed to PackageManager.freeStorageAndNotify. Util.cleanAllCache does not wait for the
 * result, so the callback does nothing.
 */
public class PackageDataObserver extends IPackageDataObserver.Stub {

	@Override
	public void onRemoveCompleted(String packageName, boolean succeeded) {
	}
}
