/*
 * Wraps a context so package-manager lookups go through one object; of does the same as the
 * constructor.
 */
package lookup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class PackageLookup {

    public final Context context;

    public PackageLookup(Context context) {
        this.context = context;
    }

    public static PackageLookup of(Context context) {
        return new PackageLookup(context);
    }

    /**
     * Throws NameNotFoundException for a package that is not installed.
     */
    public ApplicationInfo getApplicationInfo(int flags, String packageName) throws PackageManager.NameNotFoundException {
        // Flags come before the package name here, the reverse of PackageManager's own order.
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

}
