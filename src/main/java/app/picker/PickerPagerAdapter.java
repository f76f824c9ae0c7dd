/*
 * Pages a picker grid, one PickerFragment per folder, from an ordered folder list and a map from
 * folder name to that folder's items. getItem builds each page with its folder's items and index.
 * instantiateItem and destroyItem keep a list of live pages, and setPrimaryItem records the page
 * in front. refresh pushes the map's current lists into the live pages. updateData swaps the data,
 * and because getItemPosition returns POSITION_NONE, the pager rebuilds every page. selectImage
 * acts only on the front page.
 */
package app.picker;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tabstrip.FolderItem;

/**
 * One grid page per folder tab. The page's folder index becomes the x of the points it records.
 */
public final class PickerPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The list order fixes page positions; each folder's name is its key in images, and a name
     * missing from the map gives its page null items.
     */
    private ArrayList<FolderItem> folders;
    private Map<String, List<PickerItem>> images;
    private final boolean enableEditing;
    private final boolean singleSelection;
    private PickerListener listener;
    /**
     * Pages instantiated and not yet destroyed, which refresh walks.
     */
    private final ArrayList<PickerFragment> pages = new ArrayList<>();
    private PickerFragment currentPage;

    public PickerPagerAdapter(ArrayList<FolderItem> folders, FragmentManager fm, Map<String, List<PickerItem>> images,
                              boolean enableEditing, boolean singleSelection) {
        // With this behaviour only the visible page is resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.folders = folders;
        this.images = images;
        this.enableEditing = enableEditing;
        this.singleSelection = singleSelection;
    }

    /**
     * instantiateItem hands the listener to pages again, so a new listener reaches pages as they
     * are instantiated.
     */
    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // For example, position 2 takes the third folder and looks up its list by that folder's
        // name.
        PickerFragment page = PickerFragment.FACTORY.newInstance(images.get(folders.get(position).getName()),
                enableEditing, position, singleSelection);
        // refresh reads this index later to find the page's folder again.
        page.setSelectedPosition(position);
        page.setListener(listener);
        return page;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PickerFragment page = (PickerFragment) super.instantiateItem(container, position);
        // Pages restored after recreation come back without a listener.
        page.setListener(listener);
        pages.add(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(object);
        super.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // selectImage acts on the page recorded here.
        currentPage = (PickerFragment) object;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so no page
        // keeps showing a folder from the old list.
        return POSITION_NONE;
    }

    /**
     * Each page's stored index must still be valid in folders, and its list must be an ArrayList,
     * or the cast below throws.
     */
    public void refresh() {
        for (PickerFragment page : pages) {
            // Pages whose view is not created are skipped; they read their items when built.
            if (page.getView() != null) {
                Integer position = page.getSelectedPosition();
                page.updateItems((ArrayList<PickerItem>) images.get(folders.get(position).getName()));
            }
        }
    }

    /**
     * Call this when the folder list changes, so pages are rebuilt before refresh relies on their
     * indices.
     */
    public void updateData(ArrayList<FolderItem> folders, Map<String, List<PickerItem>> images) {
        this.folders = folders;
        this.images = images;
        notifyDataSetChanged();
    }

    public void selectImage(int position) {
        // With no front page or no view, the selection is dropped.
        if (currentPage != null && currentPage.getView() != null) {
            currentPage.setImageSelection(position);
        }
    }
}
