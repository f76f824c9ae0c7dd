package db.orm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import dao.DaoReference;
import dao.ObjectCache;
import dao.QueryBuilder;
import support.ConnectionSource;
import field.FieldType;
import logger.Logger;
import logger.LoggerFactory;
import mapped.BatchCreateStatement;
import mapped.CreateStatement;
import mapped.DeleteStatement;
import mapped.UpdateStatement;
import db.ConnectionProvider;
import db.DatabaseConnection;
import db.DatabaseResults;
import db.DatabaseStatement;
import table.TableInfo;

/**
 * Data access for one table. Each statement is built on first use and then reused, so an instance
 * keeps per-table state. As a RawRowMapper it also turns raw rows into string arrays.
 */
public class Dao<T, ID> implements RawRowMapper<String[]>{

	private static Logger LOG = LoggerFactory.getLogger(Dao.class);
    private static final FieldType[] EMPTY_ITEMS = new FieldType[0];

	// cached statements
	private PreparedQuery<T> statement;
	private CreateStatement<T, ID> createStatement;
    private UpdateStatement<T, ID> updateStatement;
    private DeleteStatement<T, ID> deleteStatement;
    
    // query and field types for the exists method
    private String countQuery;
    private FieldType[] countFieldTypes;
	
	private final ConnectionSource connectionSource;
	private final TableInfo<T, ID> tableInfo;

	private final QueryBuilder<T, ID> queryBuilder;
	
	public Dao(final ConnectionSource connectionSource, final TableInfo<T,ID> tableInfo, QueryBuilder<T, ID> queryBuilder) {
				
		this.connectionSource = connectionSource;
        this.tableInfo = tableInfo;        
        this.queryBuilder = queryBuilder;           
	}
	
	 /**
     * Prepares the query for all of the items in the table.
     */
    private void ensureSelectStatement() throws SQLException {
        // The select is prepared only once; every later queryIterator call reuses it.
        if (statement == null)
        	statement = new SelectStatementBuilder<T, ID>(this.connectionSource, this.tableInfo, this.queryBuilder ).prepare();
    }
    
    /**
     * Creates an iterator over all of the items in the table.
     */
    public DatabaseIterator<T, ID> queryIterator(DaoReference<T, ID> daoReference, final ConnectionProvider connectionProvider, int dbResultFlag, final ObjectCache objectCache) throws SQLException {
    	
    	ensureSelectStatement();
    	return this.createIterator(daoReference, connectionProvider, statement, objectCache, dbResultFlag);
    }


	/**
	 * On success the caller owns the connection and statement through the returned iterator and
	 * must close it. On any failure both are closed and released here before the exception leaves.
	 */
	public DatabaseIterator<T, ID> createIterator(DaoReference<T, ID> daoReference, ConnectionProvider connectionProvider, QueryStatement<T> query, ObjectCache objectCache, int resultFlags) throws SQLException {

		DatabaseConnection connection = connectionProvider.getConnection();
		DatabaseStatement statement = null;
		boolean success = false;
		try {			
			statement = query.prepare(connection, StatementBuilder.StatementType.SELECT, resultFlags);
			DatabaseIterator<T, ID> iterator = new DatabaseIterator<>(tableInfo.getDataClass(), daoReference, query, connectionProvider, connection, statement, query.getSql(), objectCache);
			// Set only after the iterator is built, so a throw from prepare or from the
			// constructor leaves this false and triggers the cleanup below.
			success = true;
			return iterator;
		} finally {
			if (!success) {
				if (statement != null) {
					statement.close();
				}
				if (connection != null) {
					connectionProvider.releaseConnection(connection);
				}
			}
		}
	}

    /**
     * Create an entry in the database from the object.
     * 
     * @param dc connection to database
     * @param data The object to be persisted in the database.
     */
    public int create(final DatabaseConnection dc, final T data, final ObjectCache objectCache) throws SQLException{
    	
    	// Built on the first create and kept for later ones; the check and the assignment are not
    	// guarded, so concurrent first calls can each build one.
    	if (createStatement == null){
    		createStatement = CreateStatement.build(this.connectionSource, this.tableInfo);
    	}
    	
    	return createStatement.execute(this.connectionSource, dc, data, objectCache);
    }
    
    /**
     * Update an entry in the database.
     * 
     * @param dc database connection
     * @param data The object to be updated in the database.
     */
    public int update(DatabaseConnection dc, T data, ObjectCache objectCache) throws SQLException {
       
    	if (updateStatement == null){
    		updateStatement = UpdateStatement.build(this.connectionSource, this.tableInfo);    		
    	}
    	
    	return updateStatement.execute(dc, data, objectCache);
    }
    
    
    /**
     * Persist a collection of data into the database. 
     * 
     * @param dc Database connection
     * @param collection The objects to be persisted in the database.
     */
    public int createCollection(final DatabaseConnection dc, final Collection<T> collection, final ObjectCache objectCache) throws SQLException{
		
		int numberRowAffected = 0;
	    // The row count comes straight from the batch call; the collection is passed on as given.
	    numberRowAffected = BatchCreateStatement.executeBatch(this.connectionSource, this.tableInfo, dc, collection, objectCache);
		    
	    return numberRowAffected;
    }
    
    /**
     * Checks whether an entry with the given id exists in the database.
     * 
     * @param dc database connection
     * @param id The id to look for.
     */
    public boolean exists(final DatabaseConnection dc, ID id) throws SQLException {
    	
    	// lazy init the countQuery
    	if(countQuery == null) {
    		// Built once, with a placeholder for the id, and cached as SQL text; every call binds
    		// its id as the only argument.
    		SelectStatementBuilder<T, ID> builder = new SelectStatementBuilder<T, ID>(this.connectionSource, this.tableInfo, this.queryBuilder);
    		builder.selectRaw("COUNT(*)");
    		builder.where().eq(this.tableInfo.getIdField().getColumnName(), new SelectArg());
    		countQuery = builder.prepareStatementString();
    		// Must hold exactly one type, matching the one placeholder and the one argument passed
    		// below.
    		countFieldTypes = new FieldType[]{tableInfo.getIdField()};
    	}
    	
    	boolean answer = false;
    	long result = dc.queryForLong(countQuery, new Object[] { id }, countFieldTypes);
    	LOG.debug("query of '{}' returned {}", countQuery, result);
    	// Any nonzero count means the row exists, so several rows with the same id still give
    	// true.
    	answer = (result == 0) ? false : true;
    		
	    return answer;
    }
    
    /**
     * Result mapper for the raw query method.
     */
    @Override
    public String[] mapRow(DatabaseResults results) throws SQLException {
        // Every column is read as a string, in result order; a row with zero columns gives an
        // empty array.
        int columnN = results.getColumnCount();
        String[] result = new String[columnN];
        for (int i = 0; i < columnN; i++) {
            result[i] = results.getString(i);
        }
        return result;        
    }
    
    /**
     * Runs the query and collects all of its results in a list.
     */
    public List<T> queryList(ConnectionProvider connectionProvider, QueryStatement<T> query, ObjectCache objectCache) throws SQLException {
    	
    	// No DaoReference is given, and the result flags are -1.
    	DatabaseIterator<T, ID> iterator = createIterator(null, connectionProvider, query, objectCache, -1);
    	try {
    		List<T> results = new ArrayList<>();
    		while (iterator.hasNext()) {
    			results.add(iterator.next());
    		}
    		LOG.debug("query of '{}' returned {} results", query.getSql(), results.size());
    		return results;
    	} finally {
    	    // Closing in finally releases the connection and statement even when reading a row
    	    // throws.
    	    iterator.close();
    	}     	
    }
    
    /**
     * Delete an entry from the database.
     * 
     * @param dc database connection
     * @param data The object to be deleted in the database.
     */
    public int delete(final DatabaseConnection dc, final T data, final ObjectCache objectCache) throws SQLException{
		
    	if (deleteStatement == null) {
    		deleteStatement = DeleteStatement.build(this.connectionSource, this.tableInfo);    		
    	}
    	
    	return deleteStatement.execute(dc, data, objectCache);

    }   
}
