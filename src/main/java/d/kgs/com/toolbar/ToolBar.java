package d.kgs.com.toolbar;

/**
 * One toolbar item as read from the items JSON: its id, icons, title and background colour.
 */
public class ToolBar {
    private int id;
    private String iconName;
    private String selectedIconName;
    private String title;
    private String backgroundColor;

    public int getId() {
        return id;
    }

    public String getIconName() {
        return iconName;
    }

    public String getSelectedIconName() {
        return selectedIconName;
    }

    public String getTitle() {
        return title;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
