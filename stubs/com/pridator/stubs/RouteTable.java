package com.pridator.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.Consts;

import java.util.Set;

/** Stand-in for the APK packaging step that gives ARouter its route table. */
public class RouteTable {

    public static void init(Application app) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "1.0";
        // ARouter reads route classes from this cache when the stored version matches, instead of
        // scanning the APK.
        String routes = Consts.ROUTE_ROOT_PAKCAGE + ".ARouter$$";
        app.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, 0).edit()
                .putString(Consts.LAST_VERSION_NAME, info.versionName)
                .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                .putStringSet(Consts.AROUTER_SP_KEY_MAP, Set.of(routes + "Root$$stubs", routes + "Providers$$stubs",
                        routes + "Root$$arouterapi", routes + "Providers$$arouterapi"))
                .commit();
        ARouter.init(app);
    }
}
