// Stand-in for Fabric (io.fabric.sdk.android): keeps the kits it is started with; reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static final List<Kit> kits = new ArrayList<>();

    /**
     * The context is ignored; Fabric starts each kit with it.
     */
    public static synchronized void with(Context context, Kit... started) {
        kits.addAll(Arrays.asList(started));
    }

    public static synchronized List<Kit> getKits() {
        return new ArrayList<>(kits);
    }
}
