/*
 * Replaces and reads the schedule entries in TB_PROGRAMACAO of anahp.db. CarregarProgramacao
 * overwrites the whole table with a new list, and the two queries return entries as ProgramacaoDTO
 * objects in descending INDICE order. The table comes from MainOpenHelper, since this helper's
 * onCreate and onUpgrade do nothing.
 */
package com.pelvavio.anahp.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvavio.anahp.comum.Constantes;
import com.pelvavio.anahp.dto.ProgramacaoDTO;

import java.util.ArrayList;
import java.util.List;

public class ProgramacaoOpenHelper extends SQLiteOpenHelper {

    public ProgramacaoOpenHelper(Context context) {
        // Same file and version as MainOpenHelper. If this helper opens the file first after a
        // version increase, its empty onUpgrade runs instead of MainOpenHelper's.
        super(context, "anahp.db", null, Constantes.DB_CONFIG_VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        this.onCreate(sqLiteDatabase);
    }

    /**
     * Carregar programação
     */
    public void CarregarProgramacao(List<ProgramacaoDTO> itens) {
        // An empty list leaves the stored rows in place, so calling this with no items keeps the
        // previous schedule. The delete and each insert are separate statements with no
        // transaction. An item whose ID repeats an earlier one is rejected by insert, which
        // returns -1 instead of throwing.
        SQLiteDatabase db = this.getWritableDatabase();
        if (itens.size() > 0) {
            db.execSQL("delete from TB_PROGRAMACAO");
        }
        for (ProgramacaoDTO item : itens) {
            ContentValues values = new ContentValues();
            values.put("ID", item.getID());
            values.put("INDICE", item.getIndice());
            values.put("TEMA", item.getTema());
            values.put("DIA", item.getDia());
            values.put("DESCRICAO", item.getDescricao());
            db.insert("TB_PROGRAMACAO", null, values);
        }
        db.close();
    }

    /**
     * Consultar Programação Por ID
     */
    public ProgramacaoDTO ConsultarPorID(String id) {
        ProgramacaoDTO elemento = new ProgramacaoDTO();
        SQLiteDatabase db = this.getReadableDatabase();
        // ID is the primary key, so at most one row matches. When none does, a DTO with no fields
        // set is returned.
        Cursor c = db.query("TB_PROGRAMACAO", null, "ID=?", new String[]{id}, null, null, "INDICE DESC");
        while (c.moveToNext()) {
            elemento.setTema(c.getString(c.getColumnIndex("TEMA")));
            elemento.setDia(c.getString(c.getColumnIndex("DIA")));
            elemento.setDescricao(c.getString(c.getColumnIndex("DESCRICAO")));
            elemento.setID(c.getString(c.getColumnIndex("ID")));
        }
        c.close();
        db.close();
        return elemento;
    }

    /**
     * Consultar Programação
     */
    public List<ProgramacaoDTO> Consultar() {
        List<ProgramacaoDTO> elementos = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // INDICE DESC puts the highest INDICE first, so indices 1, 2 and 3 come back as 3, 2, 1.
        Cursor c = db.query("TB_PROGRAMACAO", null, null, null, null, null, "INDICE DESC");
        while (c.moveToNext()) {
            ProgramacaoDTO elemento = new ProgramacaoDTO();
            elemento.setTema(c.getString(c.getColumnIndex("TEMA")));
            elemento.setDia(c.getString(c.getColumnIndex("DIA")));
            elemento.setDescricao(c.getString(c.getColumnIndex("DESCRICAO")));
            elemento.setID(c.getString(c.getColumnIndex("ID")));
            elementos.add(elemento);
        }
        c.close();
        db.close();
        return elementos;
    }
}
