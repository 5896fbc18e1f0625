package app.model2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model.Device;

/**
 * A knowledge base article. note is the article body as HTML; preferredNote, when set, is the
 * form of the body to insert into a ticket comment.
 */
public class KnowledgeBaseArticle extends Device {
    public String title;
    public String articleId;
    public String importance;
    public String category;
    public String platform;
    public String note;
    public String preferredNote;
    public String created;
    public String modified;
    public List<Attachment> attachments = new ArrayList<>();

    /**
     * A file attached to an article; size is in bytes.
     */
    public static class Attachment implements Serializable {
        public long id;
        public String fileName;
        public long size;
    }
}
