/*
 * Holds one detective case. Its text fields are title, content, analysis, choice, image URL and
 * total progress points. A nested MetaData object holds the social and progress figures: counts,
 * progress, honor name and state. Setters return the case itself so calls can chain. The case
 * converts to and from LocalBaseCase by copying only the text fields and the total points, so
 * MetaData values are not carried across in either direction. Two cases are equal when their ids
 * match.
 */
package com.rallalix.detectivemaster.entity;

import com.rallalix.detectivemaster.modules.persistence.beans.LocalBaseCase;

public class BaseCase {
    /**
     * Values for MetaData.state; a new case starts as STATE_UNFINISH.
     */
    public static final int STATE_UNFINISH = 0;
    public static final int STATE_FINISHED = 1;
    public static final int STATE_LOCAL = 2;

    protected String id;
    protected String title;
    protected String content;
    protected String analysis;
    protected String choice;
    protected String imgUrl;
    /**
     * Kept on the case itself rather than in MetaData, so it survives the LocalBaseCase round trip
     * while progressPoint does not.
     */
    protected int progressTotalPoint = 0;

    /**
     * Each case gets its own MetaData, and the metadata getters and setters read and write through
     * whichever instance is currently held.
     */
    private MetaData metaData = new MetaData();

    public BaseCase() {
    }
    
    /**
     * Copies the seven stored fields. MetaData keeps its defaults, so the counts and progress are
     * 0 and the state is STATE_UNFINISH.
     */
    public BaseCase(LocalBaseCase localBaseCase) {
        this.setId(localBaseCase.getId())
        .setTitle(localBaseCase.getTitle())
        .setContent(localBaseCase.getContent())
        .setAnalysis(localBaseCase.getAnalysis())
        .setChoice(localBaseCase.getChoice())
        .setProgressTotalPoint(localBaseCase.getProgressTotalPoint())
        .setImgUrl(localBaseCase.getImgUrl());
    }

    public String getId() {
        return id;
    }

    public BaseCase setId(String id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public BaseCase setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public BaseCase setContent(String content) {
        this.content = content;
        return this;
    }

    public String getAnalysis() {
        return analysis;
    }

    public BaseCase setAnalysis(String analysis) {
        this.analysis = analysis;
        return this;
    }

    public String getChoice() {
        return choice;
    }

    public BaseCase setChoice(String choice) {
        this.choice = choice;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public BaseCase setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getHonorName() {
        return metaData.honorName;
    }

    public BaseCase setHonorName(String honorName) {
        this.metaData.honorName = honorName;
        return this;
    }

    public int getShareCount() {
        return metaData.shareCount;
    }

    public BaseCase setShareCount(int shareCount) {
        this.metaData.shareCount = shareCount;
        return this;
    }

    public int getCommentCount() {
        return metaData.commentCount;
    }

    public BaseCase setCommentCount(int commentCount) {
        this.metaData.commentCount = commentCount;
        return this;
    }

    public int getParticipateCount() {
        return metaData.participateCount;
    }

    public BaseCase setParticipateCount(int participateCount) {
        this.metaData.participateCount = participateCount;
        return this;
    }

    public int getLikeCount() {
        return metaData.likeCount;
    }

    public BaseCase setLikeCount(int likeCount) {
        this.metaData.likeCount = likeCount;
        return this;
    }

    public int getProgressPoint() {
        return metaData.progressPoint;
    }

    public BaseCase setProgressPoint(int progressPoint) {
        this.metaData.progressPoint = progressPoint;
        return this;
    }

    public int getProgressTotalPoint() {
        return progressTotalPoint;
    }

    public BaseCase setProgressTotalPoint(int progressTotalPoint) {
        this.progressTotalPoint = progressTotalPoint;
        return this;
    }
    
    public int getState() {
        return metaData.state;
    }

    public BaseCase setState(int state) {
        this.metaData.state = state;
        return this;
    }

    /**
     * Returns the live object, so changes made to it show in this case's getters.
     */
    public MetaData getMetaData() {
        return metaData;
    }

    /**
     * Replaces the whole MetaData at once; later setters write into the new object.
     */
    public BaseCase setMetaData(MetaData metaData) {
        this.metaData = metaData;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the id alone, and hashCode reads it too, so the id must be set before a case
        // is compared or placed in a hash collection.
        if (this == o) {
            return true;
        }

        if (!(o instanceof BaseCase)) {
            return false;
        }

        BaseCase cases = (BaseCase) o;
        return id.equals(cases.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        // Lists only the case's own fields; MetaData has a toString of its own.
        final StringBuilder sb = new StringBuilder();
        sb.append("BaseCase{");
        sb.append("id='").append(id).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", content='").append(content).append('\'');
        sb.append(", analysis='").append(analysis).append('\'');
        sb.append(", choice='").append(choice).append('\'');
        sb.append(", imgUrl='").append(imgUrl).append('\'');
        sb.append(", progressTotalPoint=").append(progressTotalPoint);
        sb.append('}');
        return sb.toString();
    }

    /**
     * A case without an id counts as empty, whatever its other fields hold.
     */
    public boolean isEmpty() {
        return id == null;
    }

    /**
     * Mirror of the LocalBaseCase constructor above: the same seven fields and none of the
     * MetaData.
     */
    public LocalBaseCase toLocalBaseCase() {
        LocalBaseCase localBaseCase = new LocalBaseCase()
            .setId(this.getId())
            .setTitle(this.getTitle())
            .setContent(this.getContent())
            .setAnalysis(this.getAnalysis())
            .setChoice(this.getChoice())
            .setProgressTotalPoint(this.getProgressTotalPoint())
            .setImgUrl(this.getImgUrl());
        return localBaseCase;
    }
    
    /**
     * A non-static inner class, so each instance belongs to an enclosing case, and BaseCase reads
     * and writes its private fields directly.
     */
    public class MetaData {
        private int shareCount = 0;
        private int commentCount = 0;
        private int participateCount = 0;
        private int likeCount = 0;
        private int progressPoint = 0;
        private String honorName;
        private int state = STATE_UNFINISH;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("MetaData{");
            sb.append("shareCount=").append(shareCount);
            sb.append(", commentCount=").append(commentCount);
            sb.append(", participateCount=").append(participateCount);
            sb.append(", likeCount=").append(likeCount);
            sb.append(", progressPoint=").append(progressPoint);
            sb.append(", honorName='").append(honorName).append('\'');
            sb.append(", state=").append(state);
            sb.append('}');
            return sb.toString();
        }
    }
}
