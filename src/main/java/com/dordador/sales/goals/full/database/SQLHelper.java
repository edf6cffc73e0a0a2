package com.dordador.sales.goals.full.database;

/**
 *         This class is dedicated to encapsulate the most messy part of the
 *         work with databases which is the building of sql statements
 * 
 */
public final class SQLHelper {
	
	/**
	 * 10,000,000 held as an int. This is far below Integer.MAX_VALUE (2,147,483,647), so the
	 * conversion from double loses nothing.
	 */
	public final static int MAX_REAL = Double.valueOf(10000000).intValue();

	/**
	 * An inner, non-static class, but it holds only static constants, so they are read as
	 * SQLHelper.Keywords.X without any instance. Spacing is part of each value: WHERE, FROM, AND
	 * and SET carry spaces on both sides, SELECT and UPDATE a trailing one, and COUNT none, so
	 * direct concatenation still separates the words.
	 */
	public class Keywords {
		public final static String TIME = "time";
		public final static String DATE = "date";
		/**
		 * LENGTH, LOWER, MIN, IN and NOT_IN leave the parenthesis open; the caller appends the
		 * argument and the ")".
		 */
		public final static String LENGTH = "length(";
		public final static String LOWER = " lower(";
		/** &#8212; keyword '<b>count(*)</b>'*/
		public final static String COUNT = "count(*)";
		/** <b>like</b> keyword<br>&#8220;<i>where firstName like 'John' </i>&#8221; */
		public final static String LIKE = " like ";
		/** <b>alter table</b> keyword */
		public final static String ALTER_TABLE = "alter table ";
		/** <b>distinct</b> keyword<br>&#8220;<i>select distinct column1, column2 from table1</i>&#8221; */
		public final static String DISTINCT = "distinct ";
		/** <b>and</b> keyword<br>&#8220;<i>where firstName &lsaquo;&gt; 'John' and lastName like 'Doe'</i>&#8221; */
		public final static String AND = " and ";
		/** <b>set</b> keyword for update clause<br>&#8220;<i>update table1 set columnName1 'value1' where columnName1='value2'</i>&#8221; */
		public final static String SET = " set ";
		/** <b>select</b> keyword<br>&#8220;<i>select * from table1</i>&#8221; */
		public final static String SELECT = "select ";
		/** <b>select count(*) from</b> keyword<br>&#8220;<i>select count(*) from table1</i>&#8221;*/
		public final static String SELECT_COUNT_FROM = "select count(*) from ";
		/** <b>where</b> keyword<br>&#8220;<i>select * from table1 where columnName1 like 'someText%'</i>&#8221; */
		public final static String WHERE = " where ";
		/** <b>update</b> keyword<br>&#8220;<i>update table1 set columnName1 'value1' where columnName1 'value2' </i>&#8221; */
		public final static String UPDATE = "update ";
		/** <b>min(</b> keyword<br>&#8220;<i>SELECT sku, sale_price, current_Price, MIN(current_price) AS minPrice FROM tblSales;</i>&#8221; */
		public final static String MIN = " min(";
		/** <b>in(</b> keyword<br>&#8220;<i>select * from table where ID in ( 1 , 2 )</i>&#8221; */
		public final static String IN = " in (";
		/** <b>not in(</b> keyword<br>&#8220;<i>select * from table where ID not in ( 1 , 2 )</i>&#8221; */
		public final static String NOT_IN = " not in (";
		/** <b>is null</b> keyword<br>&#8220;<i>select * from table where Col_name is null</i>&#8221; */
		public final static String IS_NULL = " is null";
		/** <b>is not null</b> keyword<br>&#8220;<i>select * from table where Col_name is not null</i>&#8221; */
		public final static String ISNOTNULL = " is not null ";
		/** <b>from</b> keyword<br>&#8220;<i>select * from table1</i>&#8221; */
		public final static String FROM = " from ";
		/** <b>order by</b> keyword */
		public final static String ORDER_BY = " order by ";
		/**
		 * Leading space only, so these append straight after a column name: "name" + DESC gives
		 * "name desc".
		 */
		public final static String ASC = " asc";
		public final static String DESC = " desc";
		/** <b>union all</b> keyword<br>&#8220;<i>select column1,column2,column3 from table1 union all select column1,column2,column3 from table2.</i> */
		public final static String UNION_ALL = " union all ";
		/** <b>add column</b> keyword<br>&#8220;<i>Alter table tableName add column firstName</i> */
		public final static String ADD_COLUMN = " add column ";
		/** <b>;</b> keyword */
		public final static String SEPARATOR = ";";
		/** <b>or</b> keyword */
		public final static String OR = " or ";
	}
	
	public SQLHelper() {
		
	}

	/**
	 * Extracts only the time part of datetime
	 * @param fieldName
	 * @param aliasName
	 * @return a string which includes fieldName&#8221; to be used in sql queries
	 */
	public static final String extractTimeField(String fieldName, String aliasName){
		// Example: ("created", "t") gives "time(created) t". A null alias is concatenated as the
		// text "null".
		return Keywords.TIME + "(" + fieldName + ") " + aliasName;	
	}
	/**
	 * Extracts only the date part of datetime
	 * @param fieldName
	 * @param aliasName
	 * @return a string which includes fieldName&#8221; to be used in sql queries
	 */
	public static final String extractDateField(String fieldName, String aliasName){
		return Keywords.DATE + "(" + fieldName + ") " + aliasName;
	}
	/**
	 * Extracts only the time part of datetime
	 * @param tableName
	 * @param fieldName
	 * @param aliasName
	 * @return a string which includes tableName + "." + fieldName &#8221; to be used in sql queries
	 */
	public static final String extractTimeField(String tableName, String fieldName, String aliasName){
		// Example: ("Task", "created", "t") gives "time(Task.created) t".
		return extractTimeField (tableName + "." + fieldName, aliasName);	
	}
	/**
	 * Extracts only the date part of datetime
	 * @param tableName
	 * @param fieldName
	 * @param aliasName
	 * @return a string which includes tableName + "." + fieldName &#8221; to be used in sql queries
	 */
	public static final String extractDateField(String tableName, String fieldName, String aliasName){
		return extractDateField (tableName + "." + fieldName, aliasName);	
	}
	/**
	 * Gets max id produced in table 
	 * @param tableName
	 * @return a string with which you can create a query to get max id already in table with given tableName
	 */
	public static final String selectMaxIdStmnt(String tableName){
		// Example: "Task" gives "select max(_id) maxId from Task". On an empty table the single
		// row holds a null maxId.
		return "select max(_id) maxId from " + tableName;
	}
	/**
	 * Gets the inner join condition of two tables 
	 * @param parentTable
	 * @param childTable
	 * @return a string with the join condition parentTable._id=childTable._id
	 */
	public static final String simpleInnerJoin(String parentTable, String childTable){
		return simpleInnerJoin (null, parentTable, childTable);
	}
	
	public static final String simpleInnerJoin(String criterea, String parentTable, String childTable){
		return simpleInnerJoin (criterea, parentTable, childTable, null);
	}
	
	/**
	 * A null childTableField joins on "_id" of both tables. Example: ("t.status=1", "Task",
	 * "Action", null) gives "t.status=1 and Task._id=Action._id"; with a null criterea only the
	 * join condition is returned.
	 */
	public static final String simpleInnerJoin(String criterea, String parentTable, String childTable, String childTableField){
		StringBuilder result = new StringBuilder();
		if (childTableField == null) {
			childTableField = "_id";
		}
		result.append(parentTable).append(".").append("_id").append("=").append(childTable).append(".").append(childTableField);
		if (criterea != null) result.insert(0, criterea + SQLHelper.Keywords.AND);
		return result.toString();
	}
	
	/**
	 * Gets the update statement for a table
	 * @param tableName
	 * @param allNewValues
	 * @param conditions
	 * @return a string with which you can create an update statement to be executed for a given table
	 */
	public static final String updateSetWhere(String tableName, String allNewValues, String conditions){
		// " where " is always added, so a null conditions yields "... where null", unlike
		// selectFromWhere, which drops the clause. Example: ("Task", "isInList=1", "status=4")
		// gives "update Task set isInList=1 where status=4".
		String result = SQLHelper.Keywords.UPDATE + tableName + SQLHelper.Keywords.SET + allNewValues + SQLHelper.Keywords.WHERE + conditions;
		return result;
	} 
	/**
	 * Gets the select statement for a table
	 * @param selectFields
	 * @param fromTables
	 * @param wherePart
	 * @return a string with which you can create an select statement to be executed 
	 */
	public static final String selectFromWhere (String selectFields, String fromTables, String wherePart){
		// A null wherePart omits the where clause, so ("_id", "Action", null) gives "select _id
		// from Action".
		StringBuilder result = new StringBuilder(SQLHelper.Keywords.SELECT).append(selectFields).append(SQLHelper.Keywords.FROM).append(fromTables);
		if (wherePart != null) {
			result.append(SQLHelper.Keywords.WHERE).append(wherePart);
		}
		return result.toString();
	}
	
	public static final String addField (String tableName, String newFieldName, String dataTypeString){
		// Ends with ";". Example: ("Task", "note", "text") gives "alter table Task add column note
		// text;".
		return Keywords.ALTER_TABLE + tableName + Keywords.ADD_COLUMN + newFieldName + " " + dataTypeString + Keywords.SEPARATOR;
		
	}
}
