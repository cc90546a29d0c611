package com.pelvavio.anahp.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvavio.anahp.comum.Constantes;
import com.pelvavio.anahp.dto.LocalMapDTO;

import java.util.ArrayList;
import java.util.List;

public class LocalOpenHelper extends SQLiteOpenHelper {

    public LocalOpenHelper(Context context) {
        // Shares anahp.db with the other helpers. TB_LOCAL must already exist, since onCreate
        // creates nothing.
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
     * Replaces every row in TB_LOCAL with the given list. Nothing is merged by ID, so places
     * missing from the list disappear.
     */
    public void CarregarLocais(List<LocalMapDTO> boteco){

        SQLiteDatabase db = getWritableDatabase();

        // Only a non-empty list replaces the table, so an empty list keeps the current places
        // instead of wiping them.
        if(boteco.size() > 0) {
            db.execSQL("delete from TB_LOCAL");
        }

        for (LocalMapDTO bot:boteco) {

            ContentValues values = new ContentValues();
            values.put("ID", bot.getID());
            values.put("INDICE", bot.getIndice());
            values.put("NOME", bot.getNome());
            values.put("TIPO", bot.getTipo());
            values.put("SITE", bot.getSite());
            values.put("TELEFONE", bot.getTelefone());
            values.put("CEP", bot.getCep());
            values.put("ENDERECO", bot.getEndereco());
            values.put("BAIRRO", bot.getBairro());
            values.put("CIDADE", bot.getCidade());
            values.put("ESTADO", bot.getEstado());
            values.put("DESCRICAO", bot.getDescricao());
            values.put("LOGO", bot.getLogo());
            values.put("LATITUDE", bot.getLatitude());
            values.put("LONGITUDE", bot.getLongitude());

            db.insert("TB_LOCAL", null, values);
        }

        db.close();
    }

    /**
     * With no match an empty DTO is returned, never null. With several matches, rows are read in
     * INDICE order, so the highest INDICE is the last to overwrite it.
     */
    public LocalMapDTO ConsultarPorID(String ID){

        LocalMapDTO boteco;
        boteco = new LocalMapDTO();
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.query("TB_LOCAL", null, "ID=?", new String[]{ID}, null, null, "INDICE");
        while (c.moveToNext()){

            boteco.setNome((c.getString(c.getColumnIndex("NOME"))));
            boteco.setTelefone((c.getString(c.getColumnIndex("TELEFONE"))));
            boteco.setCep((c.getString(c.getColumnIndex("CEP"))));
            boteco.setEndereco((c.getString(c.getColumnIndex("ENDERECO"))));
            boteco.setTipo((c.getString(c.getColumnIndex("TIPO"))));
            boteco.setSite((c.getString(c.getColumnIndex("SITE"))));
            boteco.setBairro((c.getString(c.getColumnIndex("BAIRRO"))));
            boteco.setCidade((c.getString(c.getColumnIndex("CIDADE"))));
            boteco.setEstado((c.getString(c.getColumnIndex("ESTADO"))));
            boteco.setLatitude((c.getDouble(c.getColumnIndex("LATITUDE"))));
            boteco.setLongitude((c.getDouble(c.getColumnIndex("LONGITUDE"))));
            boteco.setLogo((c.getString(c.getColumnIndex("LOGO"))));
            boteco.setDescricao((c.getString(c.getColumnIndex("DESCRICAO"))));
            boteco.setID((c.getString(c.getColumnIndex("ID"))));
        }
        c.close();
        db.close();
        return boteco;
    }

    public List<LocalMapDTO> Consultar(String tipo){

        LocalMapDTO boteco;
        List<LocalMapDTO> botecos = new ArrayList<LocalMapDTO>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c;
        // An empty tipo lists every place, and a null tipo throws here. Both branches order by
        // INDICE.
        if(tipo.equals("")) {

            c = db.query("TB_LOCAL", null, null, null, null, null, "INDICE");
        }else {

            c = db.query("TB_LOCAL", null, "TIPO=?", new String[]{tipo}, null, null, "INDICE");
        }

        while (c.moveToNext()){

            boteco = new LocalMapDTO();
            boteco.setNome((c.getString(c.getColumnIndex("NOME"))));
            boteco.setTelefone((c.getString(c.getColumnIndex("TELEFONE"))));
            boteco.setCep((c.getString(c.getColumnIndex("CEP"))));
            boteco.setEndereco((c.getString(c.getColumnIndex("ENDERECO"))));
            boteco.setTipo((c.getString(c.getColumnIndex("TIPO"))));
            boteco.setSite((c.getString(c.getColumnIndex("SITE"))));
            boteco.setBairro((c.getString(c.getColumnIndex("BAIRRO"))));
            boteco.setCidade((c.getString(c.getColumnIndex("CIDADE"))));
            boteco.setEstado((c.getString(c.getColumnIndex("ESTADO"))));
            boteco.setLatitude((c.getDouble(c.getColumnIndex("LATITUDE"))));
            boteco.setLongitude((c.getDouble(c.getColumnIndex("LONGITUDE"))));
            boteco.setLogo((c.getString(c.getColumnIndex("LOGO"))));
            boteco.setDescricao((c.getString(c.getColumnIndex("DESCRICAO"))));
            boteco.setID((c.getString(c.getColumnIndex("ID"))));

            botecos.add(boteco);
        }
        c.close();
        db.close();
        return botecos;
    }
}
