package com.Food.Tipster.data.room

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDao_Impl(
  db: RoomDatabase,
) : AppDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfFvtModel: EntityInsertAdapter<FvtModel> =
      object : EntityInsertAdapter<FvtModel>() {
        protected override fun createQuery(): String = "INSERT OR IGNORE INTO `fvt_table` (`id`,`r_id`) VALUES (nullif(?, 0),?)"

        protected override fun bind(statement: SQLiteStatement, entity: FvtModel) {
          statement.bindLong(1, entity.id.toLong())
          val _tmpR_id: String? = entity.r_id
          if (_tmpR_id == null) {
            statement.bindNull(2)
          } else {
            statement.bindText(2, _tmpR_id)
          }
        }
      }

  init {
    this.__db = db
  }

  public override suspend fun insertFvt(fvtModel: FvtModel): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFvtModel.insert(_connection, fvtModel)
  }

  public override fun getFvt(): Flow<List<FvtModel>> {
    val _sql: String = "SELECT * FROM fvt_table"
    return createFlow(__db, false, arrayOf("fvt_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRId: Int = getColumnIndexOrThrow(_stmt, "r_id")
        val _result: MutableList<FvtModel> = mutableListOf()
        while (_stmt.step()) {
          val _item: FvtModel
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpR_id: String?
          if (_stmt.isNull(_columnIndexOfRId)) {
            _tmpR_id = null
          } else {
            _tmpR_id = _stmt.getText(_columnIndexOfRId)
          }
          _item = FvtModel(id = _tmpId,r_id = _tmpR_id)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteFvt(rId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM fvt_table Where r_id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, rId)
      _stmt.step()
    }
  }

  public override suspend fun deleteAllFvt(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM fvt_table"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
