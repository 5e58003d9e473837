/*
 * A Robolectric shadow for AssetManager, applied from SDK 34, that rewrites the native folder
 * listing so its result has a device's shape.
 */
package uk.co.telvovan.doodlr;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * On a device AssetManager.list gives the names directly inside a folder, sub-folders
 * included by name; Robolectric's asset manager lists every file below it instead. This shadow
 * gives the device's answer.
 */
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class DeviceAssetList extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        // Each entry is cut at its first slash and added to a LinkedHashSet, which drops
        // duplicates and keeps first-seen order: fonts/a.ttf, fonts/b.ttf and logo.svg become
        // fonts and logo.svg. A null listing is passed through unchanged.
        String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
        if (all == null) {
            return null;
        }
        Set<String> names = new LinkedHashSet<>();
        for (String entry : all) {
            int slash = entry.indexOf('/');
            names.add(slash < 0 ? entry : entry.substring(0, slash));
        }
        return names.toArray(new String[0]);
    }
}
