package brinoria.com.gatedesign.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An image path fetched by the online grid, kept so the offline grid of the same type can show it.
 */
@DatabaseTable(tableName = "urldetails")
public class UrlDetails {
    @DatabaseField(generatedId = true)
    public int id;
    /**
     * No column name is given, so the column takes the field's name, imageurl.
     */
    @DatabaseField
    public String imageurl;
    /**
     * The category this path was fetched for; the offline grid matches on it.
     */
    @DatabaseField(columnName = "type")
    public String type;

    public UrlDetails() {
    }
}
