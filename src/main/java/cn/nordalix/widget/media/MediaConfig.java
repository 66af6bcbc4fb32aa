package cn.nordalix.widget.media;

/** How media thumbnails show: their size in dp. */
public class MediaConfig {
    private int imageSize = 80;

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }
}
