/*
 * Holds one comment on a case: the author, head image URL, send time, text, the id of a replied-to
 * comment, a like count, and hot and like flags, with setters that chain. OrmLite maps it to the
 * local_comment table, where only the id and like fields are annotated columns. A stored row
 * therefore records whether the comment was liked and nothing more. Equality and hashing use the
 * id alone.
 */
package com.rallalix.detectivemaster.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "local_comment")
public class Comment {
    /**
     * Primary key of the local table. It is also the only value equals and hashCode use, so it
     * must be set before comments are compared.
     */
    @DatabaseField(id = true)
    private String id;
    private String userName;
    private String headImageUrl;
    private String sendTime;
    private String content;
    /**
     * Id of the comment this one replies to, or null for a top-level comment; the list adapter
     * looks the replied-to comment up by this id.
     */
    private String replyTo;
    private int likeCount = 0;
    private boolean Hot = false;
    
    /**
     * Stored under the column name like.
     */
    @DatabaseField(columnName = "like")
    private boolean like = false;
    
    public String getId() {
        return id;
    }
    
    public Comment setId(String id) {
        this.id = id;
        return this;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public Comment setUserName(String userName) {
        this.userName = userName;
        return this;
    }
    
    public String getHeadImageUrl() {
        return headImageUrl;
    }
    
    public Comment setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
        return this;
    }
    
    public String getSendTime() {
        return sendTime;
    }
    
    public Comment setSendTime(String sendTime) {
        this.sendTime = sendTime;
        return this;
    }
    
    public String getContent() {
        return content;
    }
    
    public Comment setContent(String content) {
        this.content = content;
        return this;
    }
    
    public String getReplyTo() {
        return replyTo;
    }
    
    public Comment setReplyTo(String replyTo) {
        this.replyTo = replyTo;
        return this;
    }
    
    public int getLikeCount() {
        return likeCount;
    }
    
    public Comment setLikeCount(int likeCount) {
        this.likeCount = likeCount;
        return this;
    }
    
    public boolean isHot() {
        return Hot;
    }
    
    public boolean isLike() {
        return like;
    }
    
    public Comment setLike(boolean like) {
        this.like = like;
        return this;
    }
    
    public Comment setHot(boolean hot) {
        Hot = hot;
        return this;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        
        if (!(o instanceof Comment)) {
            return false;
        }
        
        Comment comment = (Comment) o;
        
        return id.equals(comment.id);
    }
    
    @Override
    public int hashCode() {
        return id.hashCode();
    }
    
    /**
     * Without an id, a comment counts as empty.
     */
    public boolean isEmpty() {
        return id == null;
    }
}
