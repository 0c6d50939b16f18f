/*
 * Tests ResponseParser's two parsers on hand-built JSON. CATEGORIES is a template whose
 * responseCode and totalCount are filled in per case, so one string covers the accepted response
 * and each rejected one. The wallpaper test checks the text prefixes, percent-encoding of spaces
 * in the four image links but not in the thumbnail or source link, and that an entry without
 * "views" gives no wallpaper.
 */
package developer.shivam.wallstack.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import developer.shivam.wallstack.model.Category;
import developer.shivam.wallstack.model.Wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /**
     * The first %d is responseCode and the second is totalCount; the single category has
     * wallpaper_count 7.
     */
    private static final String CATEGORIES = "{\"responseCode\":%d,\"responseMessage\":\"ok\",\"totalCount\":%d,"
            + "\"categories\":[{\"id\":3,\"name\":\"Cars\",\"wallpaper_count\":7}]}";

    @Test
    public void categoriesNeedResponseCodeOneAndAPositiveCount() {
        // Code 1 with count 1 is the accepted case: one Category named "Cars" with count 7.
        List<Category> categories = ResponseParser.parseCategories(String.format(CATEGORIES, 1, 1));
        assertEquals(1, categories.size());
        assertEquals("Cars", categories.get(0).getName());
        assertEquals(7, categories.get(0).getCount());

        // Code 0, count 0 and text that is not JSON each give an empty list rather than an
        // exception.
        assertTrue(ResponseParser.parseCategories(String.format(CATEGORIES, 0, 1)).isEmpty());
        assertTrue(ResponseParser.parseCategories(String.format(CATEGORIES, 1, 0)).isEmpty());
        assertTrue(ResponseParser.parseCategories("not json").isEmpty());
    }

    @Test
    public void wallpapersGetPrefixesAndEncodedImageLinksAndStopAtABadEntry() {
        // Every link holds a space, so "a b" coming back as "a%20b" shows which links are encoded.
        String entry = "{\"id\":%d,\"name\":\"A b\",\"category\":\"Cars\",\"source_name\":\"Src\",\"source_link\":\"http://s/a b\","
                + "\"image\":\"http://h/a b.jpg\",\"quad_hd_link\":\"http://h/q b.jpg\",\"full_hd_link\":\"http://h/f b.jpg\","
                + "\"hd_link\":\"http://h/h b.jpg\",\"licence\":\"CC0\",\"added_on\":\"2017\",\"thumbnail\":\"http://h/t b.jpg\","
                + "\"views\":4,\"downloads\":5}";
        // The second entry is the first with "views" removed, so it differs only in that missing
        // key.
        List<Wallpaper> wallpapers = ResponseParser.parseWallpapers(
                "{\"wallpapers\":[" + String.format(entry, 1) + "," + String.format(entry, 2).replace("\"views\":4,", "") + "]}");

        // A size of 1 shows that the first entry is kept and that the entry without "views" yields
        // no wallpaper and no exception.
        assertEquals(1, wallpapers.size());
        Wallpaper wallpaper = wallpapers.get(0);
        // Source name, licence and added-on date get "From - ", "© " and "Added on - "; the source
        // link and thumbnail keep their raw space.
        assertEquals(List.of("From - Src", "© CC0", "Added on - 2017", "http://s/a b", "http://h/a%20b.jpg", "http://h/q%20b.jpg",
                        "http://h/f%20b.jpg", "http://h/h%20b.jpg", "http://h/t b.jpg"),
                List.of(wallpaper.getSourceName(), wallpaper.getLicence(), wallpaper.getAddedOn(), wallpaper.getSourceLink(),
                        wallpaper.getImage(), wallpaper.getQuadHdImage(), wallpaper.getFullHdImage(), wallpaper.getHdImage(),
                        wallpaper.getThumbnail()));
        // A response with no "wallpapers" array gives an empty list.
        assertTrue(ResponseParser.parseWallpapers("{\"totalCount\":0}").isEmpty());
    }
}
