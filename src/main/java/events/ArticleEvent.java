package events;

/**
 * EventBus event carrying article text for a target screen: type names the target (for example
 * "comment" for the ticket comment box) and text is what to insert.
 */
public final class ArticleEvent {
    public String type;
    public String text;
}
