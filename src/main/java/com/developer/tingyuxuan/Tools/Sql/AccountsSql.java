/*
 * Keeps one shared instance that opens the accounts database and copies lists of LoginModel
 * accounts into and out of its table. saveAccounts replaces the whole stored set: it empties the
 * table through the helper, then inserts one row per account, reusing a single ContentValues
 * holder. readAccounts walks every row and rebuilds a LoginModel from the five columns, using the
 * same field mapping as the write.
 */
package com.developer.tingyuxuan.Tools.Sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.developer.tingyuxuan.Model.LoginModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 该工具类用于管理存放账号信息的SQL
 */
public class AccountsSql {

    private SQLiteDatabase database; // SQL数据库文件
    private Context context; // 上下文
    private MarioSqlite mySqliteHelper; // SQL
    private static AccountsSql instance;
    private ContentValues contentValues; // 用于保存数据库信息的暂存表

    private int version = 2;// SQL版本号
    public String AccountsTable = "AccountsTable";// Table名称

    private AccountsSql(Context context){
        this.context = context;
        // The same string is the database name given to SQLiteOpenHelper and the table that
        // deleteTable empties. It matches the table name hard-coded in the create statement.
        this.mySqliteHelper = new MarioSqlite(context, AccountsTable,null, version);
        this.database = mySqliteHelper.getReadableDatabase();
        contentValues = new ContentValues();
    }

    /**
     * 单例模式，返回一个该对象的实例
     */
    public static AccountsSql getInstance(Context context){
        // Created lazily on the first call, so the context of that first caller is the one kept.
        if (instance == null){
            instance = new AccountsSql(context);
        }
        return instance;
    }

    /**
     * 清空暂存区
     */
    public void clear(){
        contentValues.clear();
    }

    /**
     * 将账户列表存入数据库
     * @param list : 需要存储的账户列表
     */
    public void saveAccounts(List<LoginModel> list){
        contentValues.clear();
        // Rows are deleted before inserting, so saving two accounts after five leaves exactly two,
        // and an empty list leaves the table empty.
        mySqliteHelper.deleteTable(database);
        /**
         * 遍历账户列表，逐一加入数据库
         */
        for (LoginModel item : list){
            // All five keys are overwritten on each pass, so no value from the previous account
            // carries into the next row.
            contentValues.put(MarioSqlite.id, item.getMerchantid());
            contentValues.put(MarioSqlite.photo, item.getPhoto());
            contentValues.put(MarioSqlite.mobile, item.getTel());
            contentValues.put(MarioSqlite.name, item.getName());
            contentValues.put(MarioSqlite.token, item.getToken());

            database.insert(AccountsTable,null,contentValues);
        }
    }

    /**
     * 读取数据库中存储的所有账户信息
     */
    public List<LoginModel> readAccounts(){
        Cursor cursor = database.query(AccountsTable,null,null,null,null,null,null);
        List<LoginModel> list = new ArrayList<>();

        while (cursor.moveToNext()) {
            // Columns are looked up by name, so their order in the table does not matter here.
            String name = cursor.getString(cursor.getColumnIndex(MarioSqlite.name));
            String id = cursor.getString(cursor.getColumnIndex(MarioSqlite.id));
            String mobile = cursor.getString(cursor.getColumnIndex(MarioSqlite.mobile));
            String photo = cursor.getString(cursor.getColumnIndex(MarioSqlite.photo));
            String token = cursor.getString(cursor.getColumnIndex(MarioSqlite.token));

            // 将读取的数据存入账户列表then返回
            LoginModel model = new LoginModel();
            model.setName(name);
            model.setMerchantid(id);
            model.setTel(mobile);
            model.setPhoto(photo);
            model.setToken(token);

            list.add(model);
        }
        cursor.close();
        return list;
    }

}
