/*
 * Stores Comment entities through an ORMLite Dao keyed by a String ID, taken from the shared
 * DatabaseHelper and backed by an LRU object cache. add and deleteById also log the affected ID
 * through ZLog. Unlike LocalBaseCaseDao, these methods are not synchronized.
 */
package com.rallalix.detectivemaster.modules.persistence.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.LruObjectCache;
import com.rallalix.detectivemaster.entity.Comment;
import com.rallalix.detectivemaster.modules.persistence.DatabaseHelper;
import com.rallalix.detectivemaster.util.ZLog;

import java.sql.SQLException;

public class LocalCommentDao {
	public static final String TAG="LocalCommentDao";
	private Context context;
	private DatabaseHelper helper;
	private Dao<Comment, String> dao;
	private static final int MAX_CACHE_SIZE = 2097152;
	public LocalCommentDao(Context context){
		this.context = context;
		try{
			helper = DatabaseHelper.getInstance(context);
			dao =helper.getDao(Comment.class);
			//设置缓存
			dao.setObjectCache(true);
			// Swaps the default object cache for an LRU cache bounded by MAX_CACHE_SIZE.
			dao.setObjectCache(new LruObjectCache(MAX_CACHE_SIZE));
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	public void add(Comment localComment) throws SQLException{
		// Does nothing when a comment with this ID is already stored, but the log line below is
		// still written.
		dao.createIfNotExists(localComment);
		ZLog.v(TAG, "insert comment :"+localComment.getId());
	}

	public Comment queryById(String id) throws SQLException{
		
		return dao.queryForId(id);
		
	}
	
	public void deleteById(String id)throws SQLException{
		dao.deleteById(id);
		ZLog.v(TAG, "delete comment id ="+id);
	}
}
