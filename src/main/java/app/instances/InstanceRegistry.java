/*
 * Hands out one cached InstanceRegistry per package name and creates a PackageInstance on the
 * first request for that name.
 */
package app.instances;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import impl.PackageInstance;
import api.ScopedInstance;

@Deprecated
public abstract class InstanceRegistry implements ScopedInstance {

    private static final Map<String, InstanceRegistry> instances = new HashMap<>();
    private static final Object lock = new Object();

    public static InstanceRegistry getInstance(Context context) {
        // Uses the application context when there is one, so the cached instance does not hold on
        // to a shorter-lived context.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) context = applicationContext;
        return getInstanceForPackage(context, context.getPackageName());
    }

    public static InstanceRegistry getInstanceForPackage(Context context, String packageData) {

        InstanceRegistry instance;

        // Lookup and insert happen under one lock, so concurrent first calls for the same package
        // share a single instance.
        synchronized (lock) {

            instance = instances.get(packageData);

            if (instance == null) {
                instance = new PackageInstance(context, packageData);
                instances.put(packageData, instance);
            }
        }

        return instance;
    }

}
