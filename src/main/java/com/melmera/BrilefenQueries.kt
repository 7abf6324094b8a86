/*
 * Wraps an SQL driver with typed queries over the ps_crud table and calls to a few SQL functions
 * that each return one String column. The reads on ps_crud register listeners on that table. The
 * delete method then notifies that table, so those reads re-run after rows are removed. Generic
 * overloads take a column mapper, while the plain overloads build the matching data classes. The
 * scalar calls are ExecutableQuery and have no listeners.
 */
package com.melmera

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

public class BrilefenQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Both version calls run a one-column SELECT and assert the value is non-null, so a NULL result
   * throws.
   */
  public fun sqliteVersion(): ExecutableQuery<String> = Query(-1_031_142_138, driver, "Brilefen.sq",
      "sqliteVersion", "SELECT sqlite_version()") { cursor ->
    cursor.getString(0)!!
  }

  public fun brileFenVersion(): ExecutableQuery<String> = Query(1_469_883_230, driver,
      "Brilefen.sq", "brileFenVersion", "SELECT brilefen_rs_version()") { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Binds the string as the only argument of brilefen_replace_schema and returns the first column
   * of the result.
   */
  public fun replaceSchema(value: String): ExecutableQuery<String> = ReplaceSchemaQuery(value) {
      cursor ->
    cursor.getString(0)!!
  }

  /**
   * Same shape as replaceSchema, but binds the string to brilefen_clear.
   */
  public fun brilefenClear(value: String): ExecutableQuery<String> = BrilefenClearQuery(value) {
      cursor ->
    cursor.getString(0)!!
  }

  /**
   * Reads columns by position in SELECT order (id, tx_id, data), and only id is asserted non-null
   * because tx_id and data may be NULL.
   */
  public fun <T : Any> getCrudEntries(value: Long, mapper: (
    id: Long,
    tx_id: Long?,
    data_: String?,
  ) -> T): Query<T> = GetCrudEntriesQuery(value) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2)
    )
  }

  /**
   * Plain overload that packs each row into GetCrudEntries.
   */
  public fun getCrudEntries(value_: Long): Query<GetCrudEntries> = getCrudEntries(value_) { id, tx_id,
      data_ ->
    GetCrudEntries(
      id,
      tx_id,
      data_
    )
  }

  public fun <T : Any> getCrudEntryByTxId(tx_id: Long?, mapper: (
    id: Long,
    tx_id: Long?,
    data_: String?,
  ) -> T): Query<T> = GetCrudEntryByTxIdQuery(tx_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2)
    )
  }

  public fun getCrudEntryByTxId(tx_id: Long?): Query<GetCrudEntryByTxId> = getCrudEntryByTxId(tx_id)
      { id, tx_id_, data_ ->
    GetCrudEntryByTxId(
      id,
      tx_id_,
      data_
    )
  }

  /**
   * Deletes every ps_crud row whose id is at or below the argument and awaits the statement. It
   * then notifies ps_crud listeners so live reads refresh.
   */
  public suspend fun deleteEntriesWithIdLessThan(id: Long): Unit {
    driver.execute(1_170_659_994, """DELETE FROM ps_crud WHERE id <= ?""", 1) {
          bindLong(0, id)
        }.await()
    notifyQueries(1_170_659_994) { emit ->
      emit("ps_crud")
    }
  }

  private inner class GetCrudEntriesQuery<out T : Any>(
    public val value: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ps_crud", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ps_crud", listener = listener)
    }

    /**
     * Returns at most value rows, lowest id first; for example, value 10 yields the ten smallest
     * ids, or fewer if the table is smaller.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_413_696_418, """SELECT id, tx_id, data FROM ps_crud ORDER BY id ASC LIMIT ?""",
            mapper, 1) {
          bindLong(0, value)
        }

    public override fun toString(): String = "Brilefen.sq:getCrudEntries"
  }

  private inner class GetCrudEntryByTxIdQuery<out T : Any>(
    public val tx_id: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ps_crud", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ps_crud", listener = listener)
    }

    /**
     * The SQL text changes with tx_id, so no cache identifier is passed. A null tx_id uses IS
     * because = NULL never matches, and bindLong then binds NULL.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT id, tx_id, data FROM ps_crud WHERE tx_id ${ if (tx_id ==
        null) "IS" else "=" } ? ORDER BY id ASC""", mapper, 1) {
          bindLong(0, tx_id)
        }

    public override fun toString(): String = "Brilefen.sq:getCrudEntryByTxId"
  }

  private inner class BrilefenClearQuery<out T : Any>(
    public val value: String,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(871_827_059, """SELECT brilefen_clear(?)""", mapper, 1) {
          bindString(0, value)
        }

    public override fun toString(): String = "Brilefen.sq:brilefenClear"
  }

  private inner class ReplaceSchemaQuery<out T : Any>(
    public val value: String,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-784_755_889, """SELECT brilefen_replace_schema(?)""", mapper, 1) {
          bindString(0, value)
        }

    public override fun toString(): String = "Brilefen.sq:replaceSchema"
  }
}
