/*
 * Wraps two DAOs, one for locally stored cases and one for comments, behind a process-wide
 * singleton. init() must run after getInstance and before any data call; the case add and lookup
 * methods do nothing when init has not run, while the other methods call the DAOs directly. SQL
 * failures are printed and swallowed, so callers get null, an empty list or nothing instead of an
 * exception.
 */
package com.rallalix.detectivemaster.modules.persistence;

import android.content.Context;

import com.rallalix.detectivemaster.entity.Comment;
import com.rallalix.detectivemaster.modules.persistence.beans.LocalBaseCase;
import com.rallalix.detectivemaster.modules.persistence.dao.LocalBaseCaseDao;
import com.rallalix.detectivemaster.modules.persistence.dao.LocalCommentDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PersistenceManager {
	private Context context;
	private LocalBaseCaseDao localBaseCaseDao;
	private LocalCommentDao localCommentDao;
	private static PersistenceManager instance;
	
	/**
	 * Only the first caller's context is kept; later arguments are ignored.
	 */
	public static PersistenceManager getInstance(Context context) {
		if (instance == null) {
			synchronized(PersistenceManager.class) {
				if (instance == null) {
					instance = new PersistenceManager(context);
				}
			}
		}
		return instance;
	}
	
	public void init() {
		// Creates both DAOs; calling it again replaces them.
		localBaseCaseDao = new LocalBaseCaseDao(context);
		localCommentDao = new LocalCommentDao(context);
	}
	
	public PersistenceManager(Context context){
		this.context = context;
	}
	
	public void addLocalBaseCase(LocalBaseCase localBaseCase) {
		if (localBaseCase != null && localBaseCaseDao != null) {
			try {
				localBaseCaseDao.add(localBaseCase);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Null entries are skipped by the single-case overload.
	 */
	public void addLocalBaseCase(List<LocalBaseCase> caseList) {
		for (LocalBaseCase baseCase : caseList) {
			addLocalBaseCase(baseCase);
		}
	}
	
	/**
	 * Returns null for a null id, before init, or when the query fails.
	 */
	public LocalBaseCase getLocalBaseCase(String caseID) {
		LocalBaseCase lbc = null;
		if (caseID != null && localBaseCaseDao != null) {
			try {
				lbc = localBaseCaseDao.queryById(caseID);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return lbc;
		
	}
	
	/**
	 * Writes on a new thread and returns at once, so a read made right after this call may still
	 * see the old row.
	 */
	public void updateCaseOperationData(final LocalBaseCase localBaseCase) {
		new Thread() {
			public void run() {
				if (localBaseCase != null) {
					try {
						localBaseCaseDao.update(localBaseCase);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();

	}
	

	/**
	 * get participated cases by page.
	 * @param startIndex the page start index.
	 * @param maxCount page size.
	 * */
	public List<LocalBaseCase> getParticipateCases(long startIndex, long maxCount) {
		List<LocalBaseCase> result = null;
		try {
			result = localBaseCaseDao.queryParticipateCasesByPage(startIndex, maxCount);
		} catch (SQLException e) {
			e.printStackTrace();
			// A failed query yields an empty list rather than null.
			result = new ArrayList<LocalBaseCase>();
		}
		return result;
	}
	
	/**
	 * @return null if the local comment is not found or the query fails
	 * */
	public Comment getLocalComment(final String commentId) {
		Comment comment = null;
		try {
			comment = localCommentDao.queryById(commentId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return comment;
	}
	
	public void addLocalComment(final Comment comment) {
		try {
			localCommentDao.add(comment);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteLocalComment(final String commentId) {
		try {
			localCommentDao.deleteById(commentId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
