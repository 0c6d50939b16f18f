/*
 * Holds one wallpaper: its name, category and source details, URLs for a thumbnail and several
 * image resolutions, and its view and download counts. It is Serializable, so a whole instance can
 * travel as an intent extra to the description screen. It extends the data-binding BaseObservable,
 * but none of its setters send change notifications, so bound views see only the values present
 * when binding happens.
 */
package developer.shivam.wallstack.model;

import android.databinding.BaseObservable;

import java.io.Serializable;

public class Wallpaper extends BaseObservable implements Serializable {

    private int id;
    /**
     * String fields start as "" instead of null, so a field that is never set returns "" from its
     * getter unless a setter assigns null.
     */
    private String name = "";
    private String category = "";
    private String sourceName = "";
    private String sourceLink = "";
    private String image = "";
    private String quadHdImage  = ""; // quad hd image
    private String fullHdImage = ""; // full hd image
    private String hdImage = ""; // hd image
    private String addedOn = "";
    private String licence = "";
    private String thumbnail = "";
    /**
     * The counts default to 0, and the wallpaper grid sorts on them for the top-viewed and
     * top-downloads lists.
     */
    private int views = 0;
    private int downloads = 0;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceLink(String sourceLink) {
        this.sourceLink = sourceLink;
    }

    public String getSourceLink() {
        return sourceLink;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public String getQuadHdImage() {
        return quadHdImage;
    }

    public void setQuadHdImage(String quadHdImage) {
        this.quadHdImage = quadHdImage;
    }

    public void setFullHdImage(String fullHdImage) {
        this.fullHdImage = fullHdImage;
    }

    public String getFullHdImage() {
        return fullHdImage;
    }

    public void setHdImage(String hdImage) {
        this.hdImage = hdImage;
    }

    public String getHdImage() {
        return hdImage;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public String getLicence() {
        return licence;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getViews() {
        return views;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public int getDownloads() {
        return downloads;
    }
}
