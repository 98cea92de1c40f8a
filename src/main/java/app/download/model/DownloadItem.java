/*
 * The name and file path of one recorded download, as read from DownloadDatabase.
 */
package app.download.model;

public class DownloadItem {

    public String name;
    public String path;

    public DownloadItem(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
