/*
 * Holds one photo's local path, server url and md5, an optional place (latitude, longitude,
 * address) and two flags on its size. It is plain fields behind getters and setters. downloadPhoto
 * fills in the path, md5 and url. The place fields are boxed, so null marks a place that was not
 * recorded.
 */
package cn.nordalix.bizbase.entity;

/** A photo to show: its file or address, where it was taken, and how large it is. */
public class PhotoInfo {
    private String path;
    private String url;
    /**
     * The digest that FileUtils.getMd5 gives of the file; downloadPhoto also uses it as the file's
     * name.
     */
    private String md5;
    /**
     * Null when not recorded; unboxing a null Double throws.
     */
    private Double latitude;
    private Double longitude;
    private String address;
    private boolean highQuality;
    private boolean existHighQualityEdition;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** 1600 pixels wide or more. */
    public boolean isHighQuality() {
        return highQuality;
    }

    public void setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
    }

    /** The server keeps a copy 1600 pixels wide or more. */
    public boolean isExistHighQualityEdition() {
        return existHighQualityEdition;
    }

    public void setExistHighQualityEdition(boolean existHighQualityEdition) {
        this.existHighQualityEdition = existHighQualityEdition;
    }
}
