/*
 * Replaces the TB_LOCAL table of the shared anahp.db with a supplied list of places and reads them
 * back as LocalMapDTO objects. CarregarLocais deletes every stored row and inserts the new list,
 * but only when the list is non-empty, so an empty list leaves the previous places in place. Reads
 * are ordered by INDICE ascending and can be filtered by TIPO, with an empty string meaning no
 * filter.
 */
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
     * Receives the full set of places; each call with items replaces all earlier rows instead of
     * merging them by ID.
     */
    public void CarregarLocais(List<LocalMapDTO> locais){

        SQLiteDatabase db = getWritableDatabase();

        // With an empty list nothing is deleted or inserted, so the previously stored places
        // remain.
        if(locais.size() > 0) {
            db.execSQL("delete from TB_LOCAL");
        }

        for (LocalMapDTO local:locais) {

            ContentValues values = new ContentValues();
            values.put("ID", local.getID());
            values.put("INDICE", local.getIndice());
            values.put("NOME", local.getNome());
            values.put("TIPO", local.getTipo());
            values.put("SITE", local.getSite());
            values.put("TELEFONE", local.getTelefone());
            values.put("CEP", local.getCep());
            values.put("ENDERECO", local.getEndereco());
            values.put("BAIRRO", local.getBairro());
            values.put("CIDADE", local.getCidade());
            values.put("ESTADO", local.getEstado());
            values.put("DESCRICAO", local.getDescricao());
            values.put("LOGO", local.getLogo());
            values.put("LATITUDE", local.getLatitude());
            values.put("LONGITUDE", local.getLongitude());

            db.insert("TB_LOCAL", null, values);
        }

        db.close();
    }

    /**
     * Copies every row with this ID into one DTO in ascending INDICE order, so with duplicates the
     * highest INDICE row wins; an unknown ID yields an empty DTO, not null.
     */
    public LocalMapDTO ConsultarPorID(String ID){

        LocalMapDTO local;
        local = new LocalMapDTO();
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.query("TB_LOCAL", null, "ID=?", new String[]{ID}, null, null, "INDICE");
        while (c.moveToNext()){

            local.setNome((c.getString(c.getColumnIndex("NOME"))));
            local.setTelefone((c.getString(c.getColumnIndex("TELEFONE"))));
            local.setCep((c.getString(c.getColumnIndex("CEP"))));
            local.setEndereco((c.getString(c.getColumnIndex("ENDERECO"))));
            local.setTipo((c.getString(c.getColumnIndex("TIPO"))));
            local.setSite((c.getString(c.getColumnIndex("SITE"))));
            local.setBairro((c.getString(c.getColumnIndex("BAIRRO"))));
            local.setCidade((c.getString(c.getColumnIndex("CIDADE"))));
            local.setEstado((c.getString(c.getColumnIndex("ESTADO"))));
            // Coordinates are read as doubles, while the other columns come back as text.
            local.setLatitude((c.getDouble(c.getColumnIndex("LATITUDE"))));
            local.setLongitude((c.getDouble(c.getColumnIndex("LONGITUDE"))));
            local.setLogo((c.getString(c.getColumnIndex("LOGO"))));
            local.setDescricao((c.getString(c.getColumnIndex("DESCRICAO"))));
            local.setID((c.getString(c.getColumnIndex("ID"))));
        }
        c.close();
        db.close();
        return local;
    }

    /**
     * An empty tipo returns all places, otherwise only that TIPO, both ordered by INDICE
     * ascending; tipo must not be null, since equals is called on it.
     */
    public List<LocalMapDTO> Consultar(String tipo){

        LocalMapDTO local;
        List<LocalMapDTO> locais = new ArrayList<LocalMapDTO>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c;
        if(tipo.equals("")) {

            c = db.query("TB_LOCAL", null, null, null, null, null, "INDICE");
        }else {

            c = db.query("TB_LOCAL", null, "TIPO=?", new String[]{tipo}, null, null, "INDICE");
        }

        while (c.moveToNext()){

            local = new LocalMapDTO();
            local.setNome((c.getString(c.getColumnIndex("NOME"))));
            local.setTelefone((c.getString(c.getColumnIndex("TELEFONE"))));
            local.setCep((c.getString(c.getColumnIndex("CEP"))));
            local.setEndereco((c.getString(c.getColumnIndex("ENDERECO"))));
            local.setTipo((c.getString(c.getColumnIndex("TIPO"))));
            local.setSite((c.getString(c.getColumnIndex("SITE"))));
            local.setBairro((c.getString(c.getColumnIndex("BAIRRO"))));
            local.setCidade((c.getString(c.getColumnIndex("CIDADE"))));
            local.setEstado((c.getString(c.getColumnIndex("ESTADO"))));
            local.setLatitude((c.getDouble(c.getColumnIndex("LATITUDE"))));
            local.setLongitude((c.getDouble(c.getColumnIndex("LONGITUDE"))));
            local.setLogo((c.getString(c.getColumnIndex("LOGO"))));
            local.setDescricao((c.getString(c.getColumnIndex("DESCRICAO"))));
            local.setID((c.getString(c.getColumnIndex("ID"))));

            locais.add(local);
        }
        c.close();
        db.close();
        return locais;
    }
}
