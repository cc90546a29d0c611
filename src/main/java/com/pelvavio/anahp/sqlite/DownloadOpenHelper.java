/*
 * Mirrors a supplied list of downloadable items into the TB_DOWNLOAD table of the shared anahp.db
 * file and reads rows back as DownloadDTO objects. CarregarDownloads first marks every row of the
 * incoming type with STATUS 'I', then inserts or refreshes each incoming item as 'A', so rows
 * absent from the list stay 'I'. ListarImagensObsoletas hands back those 'I' rows and deletes
 * them, so it sees the rows dropped by loads since its previous call. AlterarPath records where an
 * item's file was stored, and CarregarDownloads clears that path when the item's PDF value
 * changes. Each method opens its own database handle and closes it before returning.
 */
package com.pelvavio.anahp.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvavio.anahp.comum.Constantes;
import com.pelvavio.anahp.dto.DownloadDTO;

import java.util.ArrayList;
import java.util.List;

public class DownloadOpenHelper extends SQLiteOpenHelper {

    /**
     * Opens the same anahp.db file and version as EventoOpenHelper and LocalOpenHelper, so the
     * three helpers share one database.
     */
    public DownloadOpenHelper(Context context) {
        super(context, "anahp.db", null, Constantes.DB_CONFIG_VERSAO);
    }

    /**
     * Runs no statements, and onUpgrade only calls it, so raising DB_CONFIG_VERSAO changes no
     * tables through this helper.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public void CarregarDownloads(java.util.List<DownloadDTO> downloads){

        SQLiteDatabase db = getWritableDatabase();
        // The type comes from the first item only, so the list must be non-empty, and rows of any
        // other type in the list are not reset to 'I' before being refreshed.
        db.execSQL("update TB_DOWNLOAD set STATUS = 'I' where TIPO = ?", new Object[]{downloads.get(0).getTipo()});
        Cursor c;
        for (DownloadDTO downloadLocal:downloads) {

            // Stored rows are matched on the ID and TIPO pair, so the same ID under two types is
            // treated as two items.
            c = db.query("TB_DOWNLOAD", null, "ID=? and TIPO=?", new String[]{downloadLocal.getID(), downloadLocal.getTipo()}, null, null, "INDICE");
            // No stored row for this pair, so the item is inserted as active with the PATH_STORAGE
            // the DTO carries.
            if(c.getCount() == 0){

                ContentValues values = new ContentValues();
                values.put("ID", downloadLocal.getID());
                values.put("INDICE", downloadLocal.getIndice());
                values.put("NOME", downloadLocal.getNome());
                values.put("DESCRICAO", downloadLocal.getDescricao());
                values.put("ISSU", downloadLocal.getIssu());
                values.put("TIPO", downloadLocal.getTipo());
                values.put("PDF", downloadLocal.getPdf());
                values.put("STATUS", "A");
                values.put("PATH_STORAGE", downloadLocal.getPath_storage());
                values.put("CAPA", downloadLocal.getCapa());

                db.insert("TB_DOWNLOAD", null, values);
            }else {

                // Positions on the first match; if several rows share ID and TIPO, only the first
                // one's PDF is compared, while the update below touches all of them.
                c.moveToNext();
                if (!c.getString(c.getColumnIndex("PDF")).equals(downloadLocal.getPdf())) {

                    // The PDF changed, so the stored file path is reset
                    db.execSQL("update TB_DOWNLOAD set STATUS = 'A', PATH_STORAGE = '', ISSU = ?, NOME = ?, DESCRICAO = ?, PDF = ?, CAPA = ? where ID = ? and tipo = ?",
                            new Object[]{downloadLocal.getIssu(), downloadLocal.getNome(), downloadLocal.getDescricao(), downloadLocal.getPdf(), downloadLocal.getCapa(), downloadLocal.getID(), downloadLocal.getTipo()});
                }else {
                    // Same PDF: the text fields are refreshed and the row reactivated, but
                    // PATH_STORAGE is left alone so an already stored file stays linked.
                    db.execSQL("update TB_DOWNLOAD set STATUS = 'A', ISSU = ?, NOME = ?, DESCRICAO = ?, PDF = ?, CAPA = ? where ID = ? and tipo = ?",
                            new Object[]{downloadLocal.getIssu(), downloadLocal.getNome(), downloadLocal.getDescricao(), downloadLocal.getPdf(), downloadLocal.getCapa(), downloadLocal.getID(), downloadLocal.getTipo()});
                }
            }
            // Closed inside the loop because a new cursor is opened for every item.
            c.close();
        }
        db.close();
    }

    /**
     * Returns every row still marked 'I' and then deletes them, so a second call returns an empty
     * list until another load marks more rows; INDICE is not copied into the DTOs, and a writable
     * handle is needed for the delete.
     */
    public List<DownloadDTO> ListarImagensObsoletas(){

        DownloadDTO download;
        List<DownloadDTO> downloads = new ArrayList<DownloadDTO>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor c = db.query("TB_DOWNLOAD", null, "STATUS=?", new String[]{"I"}, null, null, null);

        while (c.moveToNext()){

            download = new DownloadDTO();
            download.setDescricao((c.getString(c.getColumnIndex("DESCRICAO"))));
            download.setTipo((c.getString(c.getColumnIndex("TIPO"))));
            download.setPdf((c.getString(c.getColumnIndex("PDF"))));
            download.setIssu((c.getString(c.getColumnIndex("ISSU"))));
            download.setPath_storage((c.getString(c.getColumnIndex("PATH_STORAGE"))));
            download.setCapa((c.getString(c.getColumnIndex("CAPA"))));
            download.setNome((c.getString(c.getColumnIndex("NOME"))));
            download.setID((c.getString(c.getColumnIndex("ID"))));

            downloads.add(download);
        }
        c.close();

        // Runs only after the cursor has been read and closed, so the returned DTOs are the last
        // copy of these rows.
        db.execSQL("delete from TB_DOWNLOAD where STATUS = 'I'");

        db.close();
        return downloads;
    }

    /**
     * Writes PATH_STORAGE for the row matching both ID and TIPO; a later CarregarDownloads with a
     * different PDF for that item sets it back to an empty string.
     */
    public void AlterarPath(DownloadDTO download){

        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("update TB_DOWNLOAD set PATH_STORAGE = ? where ID = ? and tipo = ?",
                new Object[]{download.getPath_storage(), download.getID(), download.getTipo()});
        db.close();
    }

    /**
     * Returns all rows of one type, highest INDICE first, including rows marked 'I' that
     * ListarImagensObsoletas has not yet removed.
     */
    public List<DownloadDTO> ConsultarPorTipo(String tipo){

        DownloadDTO download;
        List<DownloadDTO> downloads = new ArrayList<DownloadDTO>();
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.query("TB_DOWNLOAD", null, "TIPO=?", new String[]{tipo}, null, null, "INDICE DESC");

        while (c.moveToNext()){

            download = new DownloadDTO();
            download.setDescricao((c.getString(c.getColumnIndex("DESCRICAO"))));
            download.setTipo((c.getString(c.getColumnIndex("TIPO"))));
            download.setPdf((c.getString(c.getColumnIndex("PDF"))));
            download.setIssu((c.getString(c.getColumnIndex("ISSU"))));
            download.setPath_storage((c.getString(c.getColumnIndex("PATH_STORAGE"))));
            download.setCapa((c.getString(c.getColumnIndex("CAPA"))));
            download.setNome((c.getString(c.getColumnIndex("NOME"))));
            download.setID((c.getString(c.getColumnIndex("ID"))));

            downloads.add(download);
        }
        c.close();

        db.close();
        return downloads;
    }

    /**
     * top is passed as the SQL LIMIT text, e.g. "3" returns the three rows of that type with the
     * highest INDICE; null gives no limit.
     */
    public List<DownloadDTO> ConsultarTop(String tipo, String top){

        DownloadDTO down;
        List<DownloadDTO> downloads = new ArrayList<DownloadDTO>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("TB_DOWNLOAD", null, "TIPO=?", new String[]{tipo}, null, null, "INDICE DESC", top);

        while (c.moveToNext()){

            down = new DownloadDTO();
            down.setDescricao((c.getString(c.getColumnIndex("DESCRICAO"))));
            down.setTipo((c.getString(c.getColumnIndex("TIPO"))));
            down.setPdf((c.getString(c.getColumnIndex("PDF"))));
            down.setIssu((c.getString(c.getColumnIndex("ISSU"))));
            down.setPath_storage((c.getString(c.getColumnIndex("PATH_STORAGE"))));
            down.setCapa((c.getString(c.getColumnIndex("CAPA"))));
            down.setNome((c.getString(c.getColumnIndex("NOME"))));
            down.setID((c.getString(c.getColumnIndex("ID"))));

            downloads.add(down);
        }
        c.close();

        db.close();
        return downloads;
    }

    /**
     * Matches ID across all types and copies each row into the same DTO, so with several matches
     * the last one in INDICE DESC order, the lowest INDICE, wins; with none an empty DTO is
     * returned, not null.
     */
    public DownloadDTO ConsultarPorID(String ID){

        DownloadDTO down;
        down = new DownloadDTO();
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.query("TB_DOWNLOAD", null, "ID=?", new String[]{ID}, null, null, "INDICE DESC");

        while (c.moveToNext()){

            down.setDescricao((c.getString(c.getColumnIndex("DESCRICAO"))));
            down.setTipo((c.getString(c.getColumnIndex("TIPO"))));
            down.setPdf((c.getString(c.getColumnIndex("PDF"))));
            down.setIssu((c.getString(c.getColumnIndex("ISSU"))));
            down.setPath_storage((c.getString(c.getColumnIndex("PATH_STORAGE"))));
            down.setCapa((c.getString(c.getColumnIndex("CAPA"))));
            down.setNome((c.getString(c.getColumnIndex("NOME"))));
            down.setID((c.getString(c.getColumnIndex("ID"))));
        }
        c.close();
        db.close();
        return down;
    }

    /**
     * Every row of every type and status, highest INDICE first.
     */
    public List<DownloadDTO> Consultar(){

        DownloadDTO download;
        List<DownloadDTO> downloads = new ArrayList<DownloadDTO>();
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.query("TB_DOWNLOAD", null, null, null, null, null, "INDICE DESC");

        while (c.moveToNext()){

            download = new DownloadDTO();
            download.setDescricao((c.getString(c.getColumnIndex("DESCRICAO"))));
            download.setTipo((c.getString(c.getColumnIndex("TIPO"))));
            download.setPdf((c.getString(c.getColumnIndex("PDF"))));
            download.setIssu((c.getString(c.getColumnIndex("ISSU"))));
            download.setPath_storage((c.getString(c.getColumnIndex("PATH_STORAGE"))));
            download.setCapa((c.getString(c.getColumnIndex("CAPA"))));
            download.setNome((c.getString(c.getColumnIndex("NOME"))));
            download.setID((c.getString(c.getColumnIndex("ID"))));

            downloads.add(download);
        }
        c.close();

        db.close();
        return downloads;
    }
}
