/*
 * Opens the account database and, the first time it is opened, creates its one table of five text
 * columns. AccountsSql reads and writes through the same column names. Its deleteTable removes
 * rows from the table named by the constructor's name argument.
 */
package com.developer.tingyuxuan.Tools.Sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.developer.tingyuxuan.Tools.Photo.MyImageAdapter;

public class MarioSqlite extends SQLiteOpenHelper {

    public static String mobile = "mobile";
    public static String name = "name";
    public static String token = "token";
    public static String id = "id";
    public static String photo = "photo";

    private String tableName;
    private int version;
    private Context context;

    /**
     * Table名称和注册信息的名称要对应
     */
    public static final String CREATE_BOOK = "create table AccountsTable ("
            + id + " text, "
            + name + " text,"
            + photo + " text,"
            + mobile + " text,"
            + token + " text)";

    public MarioSqlite(@Nullable Context context, @Nullable String name,
                       @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
        this.tableName = name;
        this.version = version;
    }

    /**
     * Removes every row but keeps the table and its columns in place.
     */
    public void deleteTable(SQLiteDatabase db){
        String sql = "delete from " + tableName;
        db.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_BOOK);
        Log.d(MyImageAdapter.TAG, "onCreate: ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
