/*
 * Reads and writes the single configuration row of TB_CONFIG in anahp.db, opened at version
 * Constantes.DB_CONFIG_VERSAO. onCreate creates nothing, so TB_CONFIG must already exist in the
 * file, and onUpgrade only calls onCreate. CarregarConfig replaces the table's contents with one
 * row, and Consultar maps the table's rows back onto one ConfigDTO.
 */
package com.pelvavio.anahp.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvavio.anahp.comum.Constantes;
import com.pelvavio.anahp.dto.ConfigDTO;

public class ConfigOpenHelper extends SQLiteOpenHelper {
    public ConfigOpenHelper(Context context) {
        super(context, "anahp.db", null, Constantes.DB_CONFIG_VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Opens the database, writes the row and closes it again on each call.
     */
    public void CarregarConfig(ConfigDTO config){

        SQLiteDatabase db = getWritableDatabase();

            // Clearing every row first leaves just the row inserted below, which Consultar reads
            // back.
            db.execSQL("delete from TB_CONFIG");

        ContentValues values = new ContentValues();
            values.put("ESTANDE", config.getEstande());
            values.put("PROGRAMACAO",config.getProgramacao());
            values.put("CONAHP",config.getConahp());
            db.insert("TB_CONFIG", null, values);

        db.close();
    }

    public ConfigDTO Consultar() {

        ConfigDTO elemento = new ConfigDTO();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("TB_CONFIG", null, null, null, null, null, null);

        // Each row overwrites the same object, so with several rows the last one read wins. With
        // none, the DTO returns with all three fields null.
        while (cursor.moveToNext()) {
            elemento.setEstande(cursor.getString(cursor.getColumnIndex("ESTANDE")));
            elemento.setProgramacao(cursor.getString(cursor.getColumnIndex("PROGRAMACAO")));
            elemento.setConahp(cursor.getString(cursor.getColumnIndex("CONAHP")));
        }
        cursor.close();
        db.close();
        return elemento;

    }
}
