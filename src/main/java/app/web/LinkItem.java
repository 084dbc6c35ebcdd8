/*
 * Immutable holder for one list row: the icon is a drawable resource id, and the title and url are
 * kept exactly as given, empty strings included.
 */
package app.web;

/**
 * One row of the history or the favorites: an icon (a drawable id), a title and the page's address.
 */
public class LinkItem {
    private final int icon;
    private final String title;
    private final String url;

    public LinkItem(int icon, String title, String url) {
        this.icon = icon;
        this.title = title;
        this.url = url;
    }

    public int getIcon() { return icon;
    }

    public String getTitle() { return title;
    }

    public String getUrl() { return url;
    }
}
