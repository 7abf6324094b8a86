// Stand-in for the core, the product's native SQLite extension, which is the maker's and can't be
// had here. It registers the three SQL functions that BrilefenQueries calls, on the one connection
// of an in-memory JdbcSqliteDriver. Tests and the example load it; src/main never refers to it.

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import org.sqlite.Function

const val BRILEFEN_CORE_STAND_IN_VERSION = "0.0.0-stand-in"

fun loadBrilefenCore(driver: JdbcSqliteDriver) {
  val connection = driver.getConnection()
  var currentSchema = ""

  Function.create(connection, "brilefen_rs_version", object : Function() {
    override fun xFunc() = result(BRILEFEN_CORE_STAND_IN_VERSION)
  })

  // Keeps the given schema as the current one and answers the one it replaced.
  Function.create(connection, "brilefen_replace_schema", object : Function() {
    override fun xFunc() {
      val replaced = currentSchema
      currentSchema = value_text(0) ?: ""
      result(replaced)
    }
  })

  // Deletes the local state that PsDatabase.Schema creates and answers how many rows went.
  Function.create(connection, "brilefen_clear", object : Function() {
    override fun xFunc() {
      val deleted = connection.createStatement().use { statement ->
        listOf("ps_crud", "ps_oplog", "ps_buckets").sumOf { statement.executeUpdate("DELETE FROM $it") }
      }
      result(deleted.toString())
    }
  })
}
