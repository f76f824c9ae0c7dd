package tabstrip;

/**
 * One folder tab of the picker: the folder name and its tab position.
 */
public final class FolderItem {
    private final String name;
    private final int position;

    public FolderItem(String name, int position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }
}
