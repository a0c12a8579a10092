/*
 * Keeps stored accounts in one SQLite table, acc, in a file named from the app key: "demo" gives
 * pd_demo.db. Each row is one account, unique by userid. State 1 marks the logged-in account, and
 * seq orders rows by how recently they logged in. login makes its account the single logged-in,
 * newest row, and logout keeps the rows but clears their state. All reads go through query, newest
 * first.
 */
package com.obvanix.pd.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class PDDBMaster extends SQLiteOpenHelper {

    private static final String TABLE = "acc";

    public PDDBMaster(Context context, String appKey) {
        super(context, "pd_" + appKey + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE acc (acc TEXT, token TEXT, userid TEXT UNIQUE, logintype TEXT, accounttype TEXT, state INTEGER, seq INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Stores or replaces the account by userid as the newest login; every other row is logged out.
    public void login(String acc, String token, String userid, String loginType, String accountType) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // Clears state on every row first (no where clause), so the row written below is the only
        // one with state 1. The same values object is then reused, and its state is overwritten.
        values.put("state", 0);
        db.update(TABLE, values, null, null);
        values.put("acc", acc);
        values.put("token", token);
        values.put("userid", userid);
        values.put("logintype", loginType);
        values.put("accounttype", accountType);
        values.put("state", 1);
        // The next seq is the current maximum plus one, or 1 on an empty table: rows at 1 and 2
        // give 3.
        values.put("seq", DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(seq), 0) + 1 FROM acc", null));
        // An existing userid makes REPLACE delete the old row and insert this one, so a returning
        // account moves to the top with a fresh token and seq.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public PdAccBean getLoginAcc() {
        ArrayList<PdAccBean> list = query("state = ?", new String[]{"1"}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns the newest n accounts by seq, whatever their state.
     */
    public ArrayList<PdAccBean> getAccList(int n) {
        return query(null, null, String.valueOf(n));
    }

    public void logout() {
        ContentValues values = new ContentValues();
        values.put("state", 0);
        getWritableDatabase().update(TABLE, values, "state = ?", new String[]{"1"});
    }

    public void deleteAcc(PdAccBean bean) {
        getWritableDatabase().delete(TABLE, "userid = ?", new String[]{bean.getmUserID()});
    }

    private ArrayList<PdAccBean> query(String where, String[] args, String limit) {
        ArrayList<PdAccBean> list = new ArrayList<PdAccBean>();
        Cursor c = getReadableDatabase().query(TABLE, null, where, args, null, null, "seq DESC", limit);
        // Columns in table order: acc, token, userid, logintype, accounttype, state, seq.
        while (c.moveToNext()) {
            PdAccBean bean = new PdAccBean();
            bean.setmAcc(c.getString(0));
            bean.setmToken(c.getString(1));
            bean.setmUserID(c.getString(2));
            bean.setLoginType(c.getString(3));
            bean.setAccountType(c.getString(4));
            bean.setmState(c.getInt(5));
            list.add(bean);
        }
        c.close();
        return list;
    }
}
