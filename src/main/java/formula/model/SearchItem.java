/*
 * Plain holder for one search entry's text, flagged when it is a header.
 */
package formula.model;

public class SearchItem {
    public String title;
    public String subtitle;
    public String content;
    public boolean header;
}
