/*
 * Turns JSON text from the server into model lists: categories from a response carrying a status
 * code and a count, and wallpapers from a "wallpapers" array. Both methods catch JSONException and
 * return whatever was added before the error. Malformed text therefore yields an empty list, and a
 * bad entry partway through yields the entries before it. Wallpaper values are also reshaped for
 * display on the way in: text prefixes are added and spaces in the four image links are encoded.
 * The parsed objects are stored as they are by the favourites table, so these prefixes and
 * encodings persist there too.
 */
package developer.shivam.wallstack.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import developer.shivam.wallstack.model.Category;
import developer.shivam.wallstack.model.Wallpaper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    // Wallpapers Keys
    static String KEY_ID = "id";
    static String KEY_NAME = "name";
    static String KEY_CATEGORY = "category";
    static String KEY_SOURCE_NAME = "source_name";
    static String KEY_SOURCE_LINK = "source_link";
    static String KEY_IMAGE = "image";
    /**
     * The JSON names the three resolution images with *_link keys, while the model and the
     * favourites columns call them *_image.
     */
    static String KEY_QUAD_HD_LINK = "quad_hd_link";
    static String KEY_FULL_HD_LINK = "full_hd_link";
    static String KEY_HD_LINK = "hd_link";
    static String KEY_LICENCE = "licence";
    static String KEY_ADDED_ON = "added_on";
    static String KEY_THUMBNAIL = "thumbnail";
    static String KEY_VIEWS = "views";
    static String KEY_DOWNLOADS = "downloads";

    public static List<Category> parseCategories(String response) {
        List<Category> categories = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Any responseCode other than 1 returns the empty list before anything else is read;
            // the message is logged only when the code is 1.
            if (jsonObject.getInt("responseCode") != 1) {
                return categories;
            } else {
                Log.d("PARSER", jsonObject.getString("responseMessage"));
            }

            // Zero or a negative totalCount skips the array entirely; otherwise the array's own
            // length, not totalCount, decides how many entries are read.
            if (jsonObject.getInt("totalCount") > 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("categories");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Category category = new Category();
                    category.setId(object.getInt("id"));
                    category.setName(object.getString("name"));
                    // The server's wallpaper_count becomes the category's count.
                    category.setCount(object.getInt("wallpaper_count"));
                    categories.add(category);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categories;
    }

    public static List<Wallpaper> parseWallpapers(String response) {
        List<Wallpaper> wallpapers = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(response);
            // No status code is checked here, unlike parseCategories; a missing wallpapers key
            // throws and leaves the list empty.
            JSONArray jsonArray = jsonObject.getJSONArray("wallpapers");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                Wallpaper wallpaper = new Wallpaper();
                wallpaper.setId(object.getInt(KEY_ID));
                wallpaper.setName(object.getString(KEY_NAME));
                wallpaper.setCategory(object.getString(KEY_CATEGORY));
                // Display prefixes are stored in the model itself, e.g. a licence of X becomes "©
                // X" and a source of Y becomes "From - Y".
                wallpaper.setSourceName("From - " + object.getString(KEY_SOURCE_NAME));
                wallpaper.setSourceLink(object.getString(KEY_SOURCE_LINK));
                // replaceAll with a single-space pattern encodes each space as %20, e.g. "a b.jpg"
                // becomes "a%20b.jpg"; the thumbnail link below is stored without this step.
                wallpaper.setImage(object.getString(KEY_IMAGE).replaceAll(" ", "%20"));
                wallpaper.setQuadHdImage(object.getString(KEY_QUAD_HD_LINK).replaceAll(" ", "%20"));
                wallpaper.setFullHdImage(object.getString(KEY_FULL_HD_LINK).replaceAll(" ", "%20"));
                wallpaper.setHdImage(object.getString(KEY_HD_LINK).replaceAll(" ", "%20"));
                wallpaper.setLicence("© " + object.getString(KEY_LICENCE));
                wallpaper.setAddedOn("Added on - " + object.getString(KEY_ADDED_ON));
                wallpaper.setThumbnail(object.getString(KEY_THUMBNAIL));
                wallpaper.setViews(object.getInt(KEY_VIEWS));
                wallpaper.setDownloads(object.getInt(KEY_DOWNLOADS));
                wallpapers.add(wallpaper);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wallpapers;
    }
}
