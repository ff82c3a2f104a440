package brinoria.com.gatedesign.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A design the pager has starred: its URL, whether it is a favourite now, and where its file was saved.
 */
@DatabaseTable(tableName = "designdetails")
public class DesignDetails {
    @DatabaseField(generatedId = true)
    public int id;
    /**
     * These column names contain spaces. Renaming one changes the schema, which the helper never
     * upgrades.
     */
    @DatabaseField(columnName = "image url")
    public String imageurl;
    @DatabaseField(columnName = "fav")
    public boolean fav;
    @DatabaseField(columnName = "image address")
    public String imageaddress;

    /**
     * ORMLite needs a no-argument constructor to build the rows it reads.
     */
    public DesignDetails() {
    }
}
