/*
 * Keeps favourite wallpapers in a local SQLite table, one row per wallpaper id, with each
 * Wallpaper field copied into its own column. The constructor only builds the helper. open() must
 * run before addFavourite, isFavourite, getFavourites, removeFavourite or close, because each of
 * them uses the database field that open() sets. The nested helper creates the table on first use
 * and drops and recreates it when the version number rises.
 */
package developer.shivam.wallstack.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import developer.shivam.wallstack.model.Wallpaper;

public class FavouritesDatabase {

    SQLiteOpenHelper helper;
    /**
     * Null until open() runs.
     */
    SQLiteDatabase database;
    private String databaseName = "favourites.db";
    private String tableName = "FAVOURITES";
    /**
     * Raising this number makes the helper run onUpgrade, which discards all stored favourites.
     */
    private int version = 2;

    public FavouritesDatabase(Context context) {
        helper = new DatabaseHelper(context, databaseName, null, version);
    }

    public long addFavourite(Wallpaper wallpaper) {
        ContentValues values = new ContentValues();
        values.put("id", wallpaper.getId());
        values.put("name", wallpaper.getName());
        values.put("category", wallpaper.getCategory());
        values.put("source_name", wallpaper.getSourceName());
        values.put("source_link", wallpaper.getSourceLink());
        values.put("image", wallpaper.getImage());
        values.put("quad_hd_image", wallpaper.getQuadHdImage());
        values.put("full_hd_image", wallpaper.getFullHdImage());
        values.put("hd_image", wallpaper.getHdImage());
        values.put("thumbnail", wallpaper.getThumbnail());
        values.put("views", wallpaper.getViews());
        values.put("added_on", wallpaper.getAddedOn());
        values.put("licence", wallpaper.getLicence());
        values.put("downloads", wallpaper.getDownloads());

        // Deleting any row with the same id first makes the insert act as a replace, so saving a
        // wallpaper twice leaves exactly one row instead of hitting the primary key.
        database.execSQL("DELETE FROM " + tableName + " where id = " + values.get("id") + ";");
        System.out.println("Added to favourites : " + values.get("id"));
        // Returns the new row id, or -1 when the insert fails.
        return database.insert(tableName, null, values);
    }

    public FavouritesDatabase open() {
        database = helper.getWritableDatabase();
        return this;
    }

    public boolean isFavourite(int id) {
        Cursor cursor = database.rawQuery("SELECT * FROM " + tableName + " where id = " + id + ";", null);
        // True when at least one row matches; a null cursor counts as not a favourite.
        boolean isFavourite = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return isFavourite;
    }

    public Cursor getFavourites() {
        // Returns every column of every row; the caller owns the returned cursor and must close
        // it.
        return database.query(tableName, null, null, null, null, null, null);
    }

    public void removeFavourite(int id) {
        database.execSQL("DELETE FROM " + tableName + " where id = " + id + ";");
        System.out.println("Removed from favourites " + id);
    }

    public void close() {
        database.close();
    }

    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column names match the keys put by addFavourite, and id is the primary key, so a
            // wallpaper appears at most once.
            db.execSQL("CREATE TABLE " + tableName + " (id INT PRIMARY KEY, name TEXT, category TEXT, licence TEXT, added_on TEXT, source_name TEXT, source_link TEXT, image TEXT, quad_hd_image TEXT, full_hd_image TEXT, hd_image TEXT, thumbnail TEXT, views INT, downloads INT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any upgrade throws away saved favourites and rebuilds an empty table with the
            // current columns.
            db.execSQL("DROP TABLE " + tableName);
            onCreate(db);
        }
    }

}
