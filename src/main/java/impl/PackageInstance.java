package impl;

import android.content.Context;

import app.instances.InstanceRegistry;

/** The registry's instance for one package. */
public class PackageInstance extends InstanceRegistry {
    public PackageInstance(Context context, String packageName) {
    }
}
