/*
 * Maps one locally stored case to the ORMLite table local_cases. Each row holds the case content
 * and per-user operation data: participation, like, share and comment counts, and a timestamp.
 * Setters return the object itself so calls can be chained, which clone() relies on to copy every
 * field. Only the operation-data column names are exposed as public constants.
 */
package com.rallalix.detectivemaster.modules.persistence.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.rallalix.detectivemaster.entity.BaseCase;

@DatabaseTable(tableName="local_cases")
public class LocalBaseCase implements Cloneable {
	/**
	 * The id column is the primary key, and its value is set by the caller rather than generated.
	 */
	@DatabaseField(id=true)
	private String id;
	@DatabaseField(columnName="title")
	private String title;
	@DatabaseField(columnName="content")
	private String content;
	@DatabaseField(columnName="analysis")
	private String analysis;
	@DatabaseField(columnName="choice")
	private String choice;
	@DatabaseField(columnName="imgUrl")
	private String imgUrl;
	/**
	 * New objects start with STATE_LOCAL until a value is set or loaded.
	 */
	@DatabaseField(columnName="state")
	private int state=BaseCase.STATE_LOCAL;
	@DatabaseField(columnName="progressTotalPoint")
	private int progressTotalPoint=0;

	//the following data is case operation data: whether participated,
	//whether liked, share count and comment count.
	public static final String FIELD_PARTICIPATE="participate";
	/**
	 * Operation data starts as not participated, not liked and zero counts until it is set or
	 * loaded.
	 */
	@DatabaseField(columnName=FIELD_PARTICIPATE)
	private boolean participate=false;
	
	public static final String FIELD_LIKE="like";
	@DatabaseField(columnName=FIELD_LIKE)
	private boolean like=false;
	
	public static final String FIELD_SHARE="share";
	@DatabaseField(columnName=FIELD_SHARE)
	private int share=0;
	
	public static final String FIELD_COMMENT="comment";
	@DatabaseField(columnName=FIELD_COMMENT)
	private int comment=0;
	public static final String FIELD_TIME="time";
	/**
	 * Stored in column "time" and read back through getTiemStamp.
	 */
	@DatabaseField(columnName=FIELD_TIME)
	private long timeStamp=0;

	
	public String getId() {
		return id;
	}

	public LocalBaseCase setId(String id) {
		this.id = id;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public LocalBaseCase setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getContent() {
		return content;
	}

	public LocalBaseCase setContent(String content) {
		this.content = content;
		return this;
	}

	public String getAnalysis() {
		return analysis;
	}

	public LocalBaseCase setAnalysis(String analysis) {
		this.analysis = analysis;
		return this;
	}

	public String getChoice() {
		return choice;
	}

	public LocalBaseCase setChoice(String choice) {
		this.choice = choice;
		return this;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public LocalBaseCase setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
		return this;
	}

	public int getProgressTotalPoint() {
		return progressTotalPoint;
	}

	public LocalBaseCase setProgressTotalPoint(int progressTotalPoint) {
		this.progressTotalPoint = progressTotalPoint;
		return this;
	}

	public boolean isParticipate() {
		return participate;
	}

	public LocalBaseCase setParticipate(boolean participate) {
		this.participate = participate;
		return this;
	}

	public boolean isLike() {
		return like;
	}

	public LocalBaseCase setLike(boolean like) {
		this.like = like;
		return this;
	}

	public int getShare() {
		return share;
	}

	public LocalBaseCase setShare(int share) {
		this.share = share;
		return this;
	}

	public int getComment() {
		return comment;
	}

	public LocalBaseCase setComment(int comment) {
		this.comment = comment;
		return this;
	}

	public int getState() {
		return state;
	}

	public LocalBaseCase setState(int state) {
		this.state = state;
		return this;
	}

	public long getTiemStamp() {
		return timeStamp;
	}

	public LocalBaseCase setTimeStamp(long tiemStamp) {
		this.timeStamp = tiemStamp;
		return this;
	}
	
	/**
	 * super.clone() already makes a field-by-field shallow copy, and the chained setters then
	 * assign the same values again. Because the class implements Cloneable, the catch branch that
	 * returns null is not reached. Every field is a String or a primitive, so the copy shares no
	 * mutable state with the original.
	 */
	@Override
	public Object clone() {
		LocalBaseCase localBaseCase = null;
		try {
			localBaseCase = (LocalBaseCase) super.clone();
		} catch (CloneNotSupportedException e) {
			return localBaseCase;
		}
		localBaseCase.setId(id).setTitle(title)
			.setComment(comment).setLike(like)
			.setState(state).setAnalysis(analysis)
			.setChoice(choice).setContent(content)
			.setImgUrl(imgUrl).setParticipate(participate)
			.setProgressTotalPoint(progressTotalPoint)
			.setShare(share).setTimeStamp(timeStamp);
		return localBaseCase;
	}
}
