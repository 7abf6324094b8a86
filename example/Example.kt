// Runs every job of the library as a caller does, on an in-memory SQLite driver with the core's
// stand-in (stubs/BrilefenCore.kt) loaded.

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.brilefen.persistence.PsDatabase
import com.brilefen.persistence.insertCrud
import kotlinx.coroutines.runBlocking

/**
 * Registers the SQL functions that brileFenVersion, replaceSchema and brilefenClear answer from,
 * so it must run before any of them.
 */
fun main() = runBlocking {
  val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY)
  loadBrilefenCore(driver)
  // The ps_ tables must exist before insertCrud or any query runs; await is a suspend call, hence
  // runBlocking around main.
  PsDatabase.Schema.create(driver).await()
  val queries = PsDatabase(driver).brilefenQueries

  println("sqliteVersion: ${queries.sqliteVersion().executeAsOne()}")
  println("brileFenVersion: ${queries.brileFenVersion().executeAsOne()}")
  println("replaceSchema: '${queries.replaceSchema("""{"tables":[]}""").executeAsOne()}'")

  // The core writes ps_crud rows; here they are written by hand.
  for ((data, txId) in listOf("insert 1" to 1L, "update 1" to 1L, "delete 2" to null)) driver.insertCrud(data, txId)
  println("getCrudEntries(-1): ${queries.getCrudEntries(-1).executeAsList()}")
  // The inserts made ids 1, 2 and 3, so a limit of 2 gives ids 1 and 2, while -1 gives all three.
  println("getCrudEntries(2): ${queries.getCrudEntries(2).executeAsList()}")
  println("getCrudEntryByTxId(1): ${queries.getCrudEntryByTxId(1).executeAsList()}")
  // Null matches the row written with a null tx_id, id 3.
  println("getCrudEntryByTxId(null): ${queries.getCrudEntryByTxId(null).executeAsList()}")

  queries.deleteEntriesWithIdLessThan(1)
  println("after deleteEntriesWithIdLessThan(1): ${queries.getCrudEntries(-1).executeAsList()}")
  // With id 1 gone and the other ps_ tables empty, the two crud rows left make this print 2.
  println("brilefenClear: ${queries.brilefenClear("").executeAsOne()} rows deleted")
  println("after brilefenClear: ${queries.getCrudEntries(-1).executeAsList()}")
  driver.close()
}
