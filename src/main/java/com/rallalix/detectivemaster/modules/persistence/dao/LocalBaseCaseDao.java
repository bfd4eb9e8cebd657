/*
 * Stores LocalBaseCase rows through an ORMLite Dao keyed by a String case ID, taken from the
 * shared DatabaseHelper and backed by an LRU object cache. Every public method is synchronized on
 * the instance, so calls on one DAO object run one at a time. The two query methods page results
 * by offset and limit, ordered by "time" with the newest first.
 */
package com.rallalix.detectivemaster.modules.persistence.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.LruObjectCache;
import com.j256.ormlite.stmt.Where;
import com.rallalix.detectivemaster.modules.persistence.DatabaseHelper;
import com.rallalix.detectivemaster.modules.persistence.beans.LocalBaseCase;
import com.rallalix.detectivemaster.util.ZLog;

import java.sql.SQLException;
import java.util.List;

public class LocalBaseCaseDao {

	public static final String TAG="LocalBaseCaseDao";
	private Context context;
	private DatabaseHelper helper;
	private Dao<LocalBaseCase, String> dao;
	private static final int MAX_CACHE_SIZE = 2097152;
	public LocalBaseCaseDao(Context context){
		this.context = context;
		try{
			helper = DatabaseHelper.getInstance(context);
			dao =helper.getDao(LocalBaseCase.class);
			//设置缓存
			dao.setObjectCache(true);
			// Replaces the default cache enabled on the line above with an LRU cache of
			// MAX_CACHE_SIZE capacity, so repeated queryById calls for recently loaded cases can
			// be served from memory.
			dao.setObjectCache(new LruObjectCache(MAX_CACHE_SIZE));
		}catch(SQLException e){
			e.printStackTrace();
		}
		
	}
	public synchronized void add(LocalBaseCase localBaseCase) throws SQLException{
		// Inserts only when no row with the same ID exists and leaves an existing case unchanged,
		// so changes to a stored case must go through update().
		dao.createIfNotExists(localBaseCase);
	}

	public synchronized LocalBaseCase queryById(String caseID) throws SQLException{
		return dao.queryForId(caseID);
	}
	
	public synchronized List<LocalBaseCase> queryParticipateCasesByPage(long pos,long count) throws SQLException{
		Where<LocalBaseCase, String> where = dao.queryBuilder().offset(pos).limit(count).orderBy("time",false).where();
		// A case matches when any one of the four conditions holds; for example, a case with
		// participate false, like false, comment 0 and share 3 still matches because share is
		// above 0.
		return where.eq("participate", true).or().eq("like", true).or().gt("comment",0).or().gt("share",0).query();
	}
	
	public synchronized List<LocalBaseCase> queryByField(String field,Object value,long pos,long count) throws SQLException{
		Where<LocalBaseCase, String> where = dao.queryBuilder().offset(pos).limit(count).orderBy("time",false).where();
		return where.eq(field, value).query();
	}
	
	
	
	public synchronized void update(LocalBaseCase localBaseCase) throws SQLException{
		dao.update(localBaseCase);
	}
	public synchronized void delete(String id) throws SQLException{
		dao.deleteById(id);
	}
	
	
	public synchronized boolean clear(){
		boolean status = false;
		try{
			// Loads every row and then deletes them as one collection; if either step throws, the
			// method returns false.
			dao.delete(dao.queryForAll());
			ZLog.v(TAG, "table clear");
			status = true;
		}catch(SQLException e){
			e.printStackTrace();
		}
		
		
		return status;
	}
}
