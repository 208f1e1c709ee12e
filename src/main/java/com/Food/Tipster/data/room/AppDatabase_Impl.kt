package com.Food.Tipster.data.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  private val appDaoLazy: Lazy<AppDao> = lazy {
    AppDao_Impl(this)
  }


  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2, "69056e8d3dbf6f58eb3e813528dd3c63", "3fb3407830a798f4af1c308e8da4b3a5") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `fvt_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `r_id` TEXT)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_fvt_table_r_id` ON `fvt_table` (`r_id`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '69056e8d3dbf6f58eb3e813528dd3c63')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `fvt_table`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsFvtTable: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFvtTable.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFvtTable.put("r_id", TableInfo.Column("r_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFvtTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFvtTable: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFvtTable.add(TableInfo.Index("index_fvt_table_r_id", true, listOf("r_id"),
            listOf("ASC")))
        val _infoFvtTable: TableInfo = TableInfo("fvt_table", _columnsFvtTable, _foreignKeysFvtTable, _indicesFvtTable)
        val _existingFvtTable: TableInfo = read(connection, "fvt_table")
        if (!_infoFvtTable.equals(_existingFvtTable)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |fvt_table(com.Food.Tipster.data.room.FvtModel).
              | Expected:
              |""".trimMargin() + _infoFvtTable + """
              |
              | Found:
              |""".trimMargin() + _existingFvtTable)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "fvt_table")
  }

  public override fun clearAllTables() {
    super.performClear(false, "fvt_table")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(AppDao::class, AppDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun appDao(): AppDao = appDaoLazy.value
}
