/*
 * Event object that carries one NewsModel reference, fixed when it is constructed.
 */
package us.elrotro.conferenceapp2.module.news;

public class ShareNewsEvent {
    private NewsModel news;

    public ShareNewsEvent(NewsModel news) {
        this.news = news;
    }

    public NewsModel getNews() { return news; }
}
