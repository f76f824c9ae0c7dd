package utils;

import app.picker.PickerItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.text.StringsKt;

import logging.Logger;

/**
 * MediaGrouper
 *
 * Groups a list of raw file paths by their parent folder name,
 * and adds an "All Photos" group holding every item.
 *
 * --- Example usage ---
 * List<String> paths = Arrays.asList(...);
 * Map<String, List<PickerItem>> grouped = MediaGrouper.groupPathsByFolder(paths);
 *
 * ---------------------
 */
public final class MediaGrouper {

    // Pure file logic -> no Android context needed
    public static final Map<String, List<PickerItem>> groupPathsByFolder(List<String> paths) {
        // An empty list yields a map holding only "All Photos". Items are shared between their
        // folder group and that group.
        List<PickerItem> allPhotos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(paths, 10));
        Iterator<String> pathIterator = paths.iterator();

        while(pathIterator.hasNext()) {
            // Removes every "._" in the whole path, case-sensitively, not just a leading one:
            // "/a/._b.jpg" becomes "/a/b.jpg".
            String cleanName = StringsKt.replace(pathIterator.next(), "._", "", false);
            allPhotos.add(new PickerItem(cleanName));
        }

        // Insertion-ordered, so folders appear in the order first seen.
        Map<String, List<PickerItem>> groups = new LinkedHashMap<>();
        Iterator<PickerItem> itemIterator = allPhotos.iterator();

        while(itemIterator.hasNext()) {
            PickerItem item = itemIterator.next();
            // "/storage/DCIM/x.jpg" splits into ["", "storage", "DCIM", "x.jpg"], giving "DCIM". A
            // path without "/" throws IndexOutOfBoundsException, and "/x.jpg" yields folder "".
            List<String> parts = StringsKt.split(item.getPath(), new String[]{"/"}, false, 0);
            // parent folder name: second to last path segment
            String folder = StringsKt.split(item.getPath(), new String[]{"/"}, false, 0).get(parts.size() - 2);
            List<PickerItem> group = groups.get(folder);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(folder, group);
            }

            group.add(item);
        }

        // Placed last. A real folder named "All Photos" is replaced by the full list.
        Map<String, List<PickerItem>> finalGroups = MapsKt.plus(groups, new Pair<>("All Photos", allPhotos));
        String message = "number of groups: " + finalGroups.keySet().size();
        Logger.log(message);
        return finalGroups;
    }
}
