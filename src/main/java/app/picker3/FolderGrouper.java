/*
 * Groups image paths by parent folder. Each path, with every "._" removed, becomes an ImagePath,
 * and each image is filed under the second-to-last "/" segment of its path. Groups keep the order
 * in which folders are first seen. One more entry, keyed "All Photos", lists every image.
 */
package app.picker3;

import logging.Logger;

import app.picker2.ImagePath;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FolderGrouper {
    public static final Map<String, List<ImagePath>> groupByFolder(ArrayList<String> paths) {
        Intrinsics.checkNotNullParameter(paths, "paths");
        ArrayList images = new ArrayList(CollectionsKt.collectionSizeOrDefault(paths, 10));
        for (String path : paths) {
            images.add(new ImagePath(StringsKt.replace(path, "._", "", false)));
        }

        ArrayList images2 = images;

        Map groups = new LinkedHashMap();
        for (Object obj : images2) {
            String folderName;
            ImagePath img = (ImagePath) obj;
            List segments = StringsKt.split(img.getPath(), new String[]{"/"}, false, 0);
            // Group by the parent folder; fall back to the last segment when there is none.
            try {
                // For "/sdcard/DCIM/Camera/a.jpg" the segments are "", "sdcard", "DCIM", "Camera"
                // and "a.jpg", so the folder is "Camera". A path without "/" has one segment, so
                // index -1 throws and the catch uses the file name itself.
                folderName = (String) StringsKt.split(img.getPath(), new String[]{"/"}, false, 0).get(segments.size() - 2);
            } catch (Exception e) {
                folderName = (String) StringsKt.split(img.getPath(), new String[]{"/"}, false, 0).get(segments.size() - 1);
            }
            List list = (List) groups.get(folderName);
            if (list == null) {
                list = new ArrayList();
                groups.put(folderName, list);
            }
            list.add(obj);
        }

        // An extra group holds every image.
        Map result = MapsKt.plus(groups, new Pair("All Photos", images2));
        Logger.log("number of groups: " + result.keySet().size());

        return result;
    }
}
