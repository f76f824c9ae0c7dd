/*
 * Defines the ORMLite "filters" table, with one row per filter lookup image.
 */
package com.cyvolix.cyretor.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A downloaded filter lookup image kept in the filter database: its name, the PNG bytes, the
 * download progress reached and when it was last requested.
 */
@DatabaseTable(tableName = "filters")
public class FilterModel {
    /**
     * The key is assigned by the database on insert, so new rows leave it unset.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The unique constraint allows at most one row per image name, which is what the by-name
     * lookups rely on.
     */
    @DatabaseField(unique = true)
    private String filterImageName;
    /**
     * The whole image is stored inside the row as a blob.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] filterImage;
    @DatabaseField
    private int progressSoFar;
    @DatabaseField
    private long lastTimeRequestToDownload;

    /**
     * ORMLite builds rows through this no-argument constructor and then fills the fields.
     */
    public FilterModel() {
    }

    public void setFilterImageName(String filterImageName) {
        this.filterImageName = filterImageName;
    }

    public byte[] getFilterImage() {
        return filterImage;
    }

    public void setFilterImage(byte[] filterImage) {
        this.filterImage = filterImage;
    }

    public int getProgressSoFar() {
        return progressSoFar;
    }

    public void setProgressSoFar(int progressSoFar) {
        this.progressSoFar = progressSoFar;
    }

    public long getLastTimeRequestToDownload() {
        return lastTimeRequestToDownload;
    }

    public void setLastTimeRequestToDownload(long lastTimeRequestToDownload) {
        this.lastTimeRequestToDownload = lastTimeRequestToDownload;
    }
}
