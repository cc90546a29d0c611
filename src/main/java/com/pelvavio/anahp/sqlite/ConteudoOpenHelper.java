/*
 * Stores and reads ConteudoDTO rows in TB_CONTEUDO of the same anahp.db file and version as
 * ConfigOpenHelper. CarregarConteudos replaces the rows of one TIPO, taken from the first list
 * item. Every query opens the database, orders by INDICE DESC, copies each row's columns into a
 * ConteudoDTO, then closes cursor and database. ConsultarPorNome and ConsultarPorID return one
 * object filled by overwriting, and the other three queries return lists in query order.
 */
package com.pelvavio.anahp.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvavio.anahp.comum.Constantes;
import com.pelvavio.anahp.dto.ConteudoDTO;

import java.util.ArrayList;
import java.util.List;

public class ConteudoOpenHelper extends SQLiteOpenHelper {
    /**
     * Shares anahp.db and its version constant with ConfigOpenHelper, so a version increase runs
     * onUpgrade in whichever helper opens the file first.
     */
    public ConteudoOpenHelper(Context context) {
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
     * Only the first item's TIPO is cleared. With [A of TIPO "2", B of TIPO "3"], old "2" rows are
     * deleted but old "3" rows stay, and B is added beside them.
     */
    public void CarregarConteudos(List<ConteudoDTO> conteudo){

        SQLiteDatabase db = getWritableDatabase();

        // An empty list deletes and inserts nothing, so the stored rows stay as they were.
        if (conteudo.size() > 0)
        {
            String type = conteudo.get(0).getTipo();

            // String.valueOf of a null TIPO gives the text "null", so it deletes rows whose TIPO
            // is that text, not NULL rows.
            db.delete("TB_CONTEUDO", "TIPO = ?", new String[]{String.valueOf(type)});
        }

        for (ConteudoDTO conteudoDTO : conteudo) {
        ContentValues values = new ContentValues();
            values.put("ID",conteudoDTO.getID());
            values.put("NOME",conteudoDTO.getNome());
            values.put("INDICE",conteudoDTO.getIndice());
            values.put("CONTEUDO",conteudoDTO.getConteudo());
            values.put("TIPO",conteudoDTO.getTipo());
            values.put("CAPA",conteudoDTO.getCapa());
            values.put("CAPAP",conteudoDTO.getCapaP());
            values.put("CHAPEU",conteudoDTO.getChapeu());
            values.put("DESTAQUE",conteudoDTO.getDestaque());
            values.put("SOBRE_EVENTO",conteudoDTO.getSobreEvento());
            values.put("DESCRICAO",conteudoDTO.getDescricao());
            // Dates are stored as their toString() text, and the queries hand that text back to
            // setData_inico and setData_fim.
            values.put("DATA_INICIO",conteudoDTO.getData_inico().toString());
            values.put("DATA_FIM",conteudoDTO.getData_fim().toString());
            // No explicit transaction surrounds the loop, so each insert commits on its own.
            db.insert("TB_CONTEUDO", null, values);
        }

        db.close();
    }

    /**
     * All rows with this NOME overwrite one object in INDICE DESC order, so the result holds the
     * last row read, the lowest INDICE. No match gives a fresh DTO with nothing set, and INDICE is
     * never copied into the result.
     */
    public ConteudoDTO ConsultarPorNome(String nome) {

        ConteudoDTO elemento = new ConteudoDTO();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("TB_CONTEUDO", null, "NOME=?", new String[]{nome}, null, null, "INDICE DESC");

        while (cursor.moveToNext()) {
            elemento.setNome(cursor.getString(cursor.getColumnIndex("NOME")));
            elemento.setConteudo(cursor.getString(cursor.getColumnIndex("CONTEUDO")));
            elemento.setTipo(cursor.getString(cursor.getColumnIndex("TIPO")));
            elemento.setCapa(cursor.getString(cursor.getColumnIndex("CAPA")));
            elemento.setCapaP(cursor.getString(cursor.getColumnIndex("CAPAP")));
            elemento.setSobreEvento(cursor.getString(cursor.getColumnIndex("SOBRE_EVENTO")));
            elemento.setDescricao(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
            elemento.setChapeu(cursor.getString(cursor.getColumnIndex("CHAPEU")));
            elemento.setDestaque(cursor.getString(cursor.getColumnIndex("DESTAQUE")));
            elemento.setData_inico(cursor.getString(cursor.getColumnIndex("DATA_INICIO")));
            elemento.setData_fim(cursor.getString(cursor.getColumnIndex("DATA_FIM")));
            elemento.setID(cursor.getString(cursor.getColumnIndex("ID")));
        }
        cursor.close();
        db.close();
        return elemento;
    }
    /**
     * Same overwrite rule as ConsultarPorNome: among rows sharing this ID the lowest INDICE wins.
     * No match returns an empty DTO.
     */
    public ConteudoDTO ConsultarPorID(String ID) {

        ConteudoDTO elemento = new ConteudoDTO();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("TB_CONTEUDO", null, "ID=?", new String[]{ID}, null, null, "INDICE DESC");

        while (cursor.moveToNext()) {
            elemento.setNome(cursor.getString(cursor.getColumnIndex("NOME")));
            elemento.setConteudo(cursor.getString(cursor.getColumnIndex("CONTEUDO")));
            elemento.setTipo(cursor.getString(cursor.getColumnIndex("TIPO")));
            elemento.setCapa(cursor.getString(cursor.getColumnIndex("CAPA")));
            elemento.setCapaP(cursor.getString(cursor.getColumnIndex("CAPAP")));
            elemento.setSobreEvento(cursor.getString(cursor.getColumnIndex("SOBRE_EVENTO")));
            elemento.setDescricao(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
            elemento.setChapeu(cursor.getString(cursor.getColumnIndex("CHAPEU")));
            elemento.setDestaque(cursor.getString(cursor.getColumnIndex("DESTAQUE")));
            elemento.setData_inico(cursor.getString(cursor.getColumnIndex("DATA_INICIO")));
            elemento.setData_fim(cursor.getString(cursor.getColumnIndex("DATA_FIM")));
            elemento.setID(cursor.getString(cursor.getColumnIndex("ID")));
        }
        cursor.close();
        db.close();
        return elemento;
    }
    public List<ConteudoDTO> ConsultarDestaque(String tipo) {
        List<ConteudoDTO> elementos = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Limit "1" returns at most one highlighted ('S') row of this TIPO, the one with the
        // highest INDICE. The result is empty when none is highlighted.
        Cursor cursor = db.query("TB_CONTEUDO", null, "TIPO=? AND DESTAQUE=?", new String[]{tipo,"S"}, null, null, "INDICE DESC","1");


        // A new object per row keeps each list entry separate.
        while (cursor.moveToNext()) {
            ConteudoDTO elemento = new ConteudoDTO();
            elemento.setNome(cursor.getString(cursor.getColumnIndex("NOME")));
            elemento.setConteudo(cursor.getString(cursor.getColumnIndex("CONTEUDO")));
            elemento.setTipo(cursor.getString(cursor.getColumnIndex("TIPO")));
            elemento.setCapa(cursor.getString(cursor.getColumnIndex("CAPA")));
            elemento.setCapaP(cursor.getString(cursor.getColumnIndex("CAPAP")));
            elemento.setSobreEvento(cursor.getString(cursor.getColumnIndex("SOBRE_EVENTO")));
            elemento.setDescricao(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
            elemento.setChapeu(cursor.getString(cursor.getColumnIndex("CHAPEU")));
            elemento.setDestaque(cursor.getString(cursor.getColumnIndex("DESTAQUE")));
            elemento.setData_inico(cursor.getString(cursor.getColumnIndex("DATA_INICIO")));
            elemento.setData_fim(cursor.getString(cursor.getColumnIndex("DATA_FIM")));
            elemento.setID(cursor.getString(cursor.getColumnIndex("ID")));
            elementos.add(elemento);
        }
        cursor.close();
        db.close();
        return elementos;
    }

    /**
     * Returns rows of this TIPO marked DESTAQUE 'N', highest INDICE first. top is the SQL LIMIT
     * text: "3" gives at most three rows, and null gives no limit. Rows with any other DESTAQUE
     * value appear in neither this nor ConsultarDestaque.
     */
    public List<ConteudoDTO> ConsultarTop(String tipo,String top) {

        List<ConteudoDTO> elementos = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("TB_CONTEUDO", null, "TIPO=? AND DESTAQUE=?", new String[]{tipo,"N"}, null, null, "INDICE DESC",top);

        while (cursor.moveToNext()) {
            ConteudoDTO elemento = new ConteudoDTO();
            elemento.setNome(cursor.getString(cursor.getColumnIndex("NOME")));
            elemento.setConteudo(cursor.getString(cursor.getColumnIndex("CONTEUDO")));
            elemento.setTipo(cursor.getString(cursor.getColumnIndex("TIPO")));
            elemento.setCapa(cursor.getString(cursor.getColumnIndex("CAPA")));
            elemento.setCapaP(cursor.getString(cursor.getColumnIndex("CAPAP")));
            elemento.setSobreEvento(cursor.getString(cursor.getColumnIndex("SOBRE_EVENTO")));
            elemento.setDescricao(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
            elemento.setChapeu(cursor.getString(cursor.getColumnIndex("CHAPEU")));
            elemento.setDestaque(cursor.getString(cursor.getColumnIndex("DESTAQUE")));
            elemento.setData_inico(cursor.getString(cursor.getColumnIndex("DATA_INICIO")));
            elemento.setData_fim(cursor.getString(cursor.getColumnIndex("DATA_FIM")));
            elemento.setID(cursor.getString(cursor.getColumnIndex("ID")));
            elementos.add(elemento);
        }
        cursor.close();
        db.close();
        return elementos;
    }

    /**
     * Returns every row of this TIPO, highlighted or not, in INDICE DESC order, or an empty list
     * when there are none.
     */
    public List<ConteudoDTO> ConsultarPorTipo(String tipo) {

        List<ConteudoDTO> elementos = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("TB_CONTEUDO", null, "TIPO=?", new String[]{tipo}, null, null, "INDICE DESC");

        while (cursor.moveToNext()) {
            ConteudoDTO elemento = new ConteudoDTO();
            elemento.setNome(cursor.getString(cursor.getColumnIndex("NOME")));
            elemento.setConteudo(cursor.getString(cursor.getColumnIndex("CONTEUDO")));
            elemento.setTipo(cursor.getString(cursor.getColumnIndex("TIPO")));
            elemento.setCapa(cursor.getString(cursor.getColumnIndex("CAPA")));
            elemento.setCapaP(cursor.getString(cursor.getColumnIndex("CAPAP")));
            elemento.setSobreEvento(cursor.getString(cursor.getColumnIndex("SOBRE_EVENTO")));
            elemento.setDescricao(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
            elemento.setChapeu(cursor.getString(cursor.getColumnIndex("CHAPEU")));
            elemento.setDestaque(cursor.getString(cursor.getColumnIndex("DESTAQUE")));
            elemento.setData_inico(cursor.getString(cursor.getColumnIndex("DATA_INICIO")));
            elemento.setData_fim(cursor.getString(cursor.getColumnIndex("DATA_FIM")));
            elemento.setID(cursor.getString(cursor.getColumnIndex("ID")));
            elementos.add(elemento);
        }
        cursor.close();
        db.close();
        // The database is closed after each query, so every call opens it again.
        return elementos;
    }
}
