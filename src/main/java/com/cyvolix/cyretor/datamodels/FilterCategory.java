package com.cyvolix.cyretor.datamodels;

import java.util.List;

/**
 * A filter category of raw/filters.json: its name and the names of its lookup filters.
 */
public class FilterCategory {
    private String name;
    private List<String> filterTitles;

    public String getName() {
        return name;
    }

    public List<String> getFilterTitles() {
        return filterTitles;
    }
}
