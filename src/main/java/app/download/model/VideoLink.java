/*
 * Holds the URL of one video the browser found; the download listener reads this URL.
 */
package app.download.model;

public class VideoLink {

    public String url;

    public VideoLink(String url, String pageUrl, String title, String thumbnail, String quality, String size, boolean audioOnly) {
        this.url = url;
    }
}
