/*
 * Creates the schema that the app's SQLite helpers share in anahp.db, and keeps a version counter
 * per table name in TB_VERSAO. onCreate builds seven content tables plus TB_VERSAO and seeds eight
 * version rows at 0. onUpgrade adds TB_CONFIG and TB_PALESTRA and seeds the PALESTRA counter.
 * VerificarVersao reads a counter and AtualizarVersao overwrites it, and each opens and closes the
 * database for its own statement. PalestraOpenHelper and ProgramacaoOpenHelper open the same file
 * with the same version but create nothing, so the tables exist only after this class's onCreate
 * or onUpgrade has run on the file.
 */
package com.pelvavio.anahp.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvavio.anahp.comum.Constantes;

public class MainOpenHelper extends SQLiteOpenHelper {
    public MainOpenHelper(Context context) {
        // The file name and version must match those passed by the other helpers on anahp.db.
        // SQLiteOpenHelper compares this version with the one stored in the file to choose between
        // onCreate and onUpgrade, and it runs the callbacks of whichever helper opens the file
        // first.
        super(context, "anahp.db", null, Constantes.DB_CONFIG_VERSAO);
    }

    /**
     * Runs when the file has no schema version yet. VerificarVersao also calls it directly as a
     * recovery step, which is why every CREATE uses IF NOT EXISTS and tables that already exist
     * are left untouched.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        StringBuilder string = new StringBuilder();
        string.append("CREATE TABLE IF NOT EXISTS TB_CONTEUDO (");
        // INTEGER PRIMARY KEY makes ID the rowid, so loaders can insert rows with their own ID
        // values, look them up by ID, and a second row with the same ID is refused.
        string.append(" ID INTEGER PRIMARY KEY,");
        string.append(" INDICE INTEGER,");
        string.append(" NOME TEXT NOT NULL,");
        string.append(" CHAPEU TEXT NOT NULL,");
        string.append(" DESTAQUE TEXT NOT NULL,");
        string.append(" SOBRE_EVENTO TEXT NOT NULL,");
        // SQLite gives DATETIME numeric affinity rather than a real date type, so the column holds
        // whatever value and format the loaders write.
        string.append(" DATA_INICIO DATETIME NOT NULL,");
        string.append(" DATA_FIM DATETIME,");
        string.append(" TIPO TEXT NOT NULL,");
        string.append(" CAPA TEXT NOT NULL,");
        string.append(" CAPAP TEXT NOT NULL,");
        string.append(" DESCRICAO TEXT NOT NULL,");
        string.append(" CONTEUDO TEXT)");
        db.execSQL(string.toString());

        string = new StringBuilder();
        string.append("CREATE TABLE IF NOT EXISTS TB_LOCAL (");
        string.append(" ID INTEGER PRIMARY KEY,");
        string.append(" INDICE INTEGER,");
        string.append(" NOME TEXT NOT NULL,");
        string.append(" TELEFONE TEXT,");
        string.append(" TIPO TEXT,");
        string.append(" SITE TEXT,");
        string.append(" CEP TEXT,");
        string.append(" ENDERECO TEXT,");
        string.append(" BAIRRO TEXT,");
        string.append(" CIDADE TEXT,");
        string.append(" ESTADO TEXT,");
        string.append(" LOGO TEXT,");
        string.append(" DESCRICAO TEXT,");
        // The coordinates are NOT NULL, so an insert of a place without latitude or longitude
        // fails.
        string.append(" LATITUDE DOUBLE NOT NULL,");
        string.append(" LONGITUDE DOUBLE NOT NULL)");
        db.execSQL(string.toString());

        string = new StringBuilder();
        string.append("CREATE TABLE IF NOT EXISTS TB_PROGRAMACAO (");
        string.append(" ID INTEGER PRIMARY KEY,");
        string.append(" INDICE INTEGER,");
        string.append(" TEMA TEXT NOT NULL,");
        string.append(" DIA TEXT,");
        string.append(" DESCRICAO TEXT)");
        db.execSQL(string.toString());

        string = new StringBuilder();
        string.append("CREATE TABLE IF NOT EXISTS TB_DOWNLOAD (");
        // Unlike the other content tables, ID here is not a primary key, so nothing stops two rows
        // with the same ID.
        string.append(" ID INTEGER,");
        string.append(" INDICE INTEGER,");
        string.append(" NOME TEXT NOT NULL,");
        string.append(" ISSU TEXT,");
        string.append(" DESCRICAO TEXT,");
        string.append(" TIPO TEXT,");
        string.append(" PDF TEXT,");
        string.append(" PATH_STORAGE TEXT,");
        string.append(" STATUS TEXT,");
        string.append(" CAPA TEXT)");
        db.execSQL(string.toString());

        string = new StringBuilder();
        string.append("CREATE TABLE IF NOT EXISTS TB_EVENTO (");
        string.append(" ID INTEGER PRIMARY KEY,");
        string.append(" INDICE INTEGER,");
        string.append(" TITULO TEXT NOT NULL,");
        string.append(" HORARIO TEXT,");
        string.append(" PUBLICO_ALVO TEXT,");
        string.append(" ONDE TEXT,");
        string.append(" DATA_INICIO DATETIME NOT NULL,");
        string.append(" DATA_FIM DATETIME,");
        string.append(" ENDERECO TEXT,");
        string.append(" INFORMACOES TEXT,");
        string.append(" ID_AGENDA TEXT,");
        string.append(" STATUS TEXT,");
        string.append(" SITE TEXT,");
        string.append(" DESCRICAO TEXT)");
        db.execSQL(string.toString());

        string = new StringBuilder();
        // TB_CONFIG has no key and no seeded row. The same definition appears in onUpgrade, so
        // databases built either way end up with it.
        string.append("CREATE TABLE IF NOT EXISTS TB_CONFIG (");
        string.append(" ESTANDE TEXT,");
        string.append(" PROGRAMACAO TEXT,");
        string.append(" CONAHP TEXT)");
        db.execSQL(string.toString());

        string = new StringBuilder();
        // This definition must stay identical to the one in onUpgrade, since a database gets the
        // table from one path or the other. PalestraOpenHelper treats ID_AGENDA "0" as a talk not
        // linked to a calendar event.
        string.append("CREATE TABLE IF NOT EXISTS TB_PALESTRA (");
        string.append(" ID INTEGER PRIMARY KEY,");
        string.append(" INDICE INTEGER,");
        string.append(" TITULO TEXT NOT NULL,");
        string.append(" DIA TEXT,");
        string.append(" HORA TEXT,");
        string.append(" ID_AGENDA TEXT,");
        string.append(" EIXO TEXT,");
        string.append(" LINK_PESQUISA TEXT,");
        string.append(" DESCRICAO TEXT,");
        string.append(" INTERESSADOS TEXT,");
        string.append(" STATUS_PERGUNTA TEXT)");
        db.execSQL(string.toString());

        string = new StringBuilder();
        // There is no unique constraint on TABELA, so having one row per name depends only on the
        // INSERTs below.
        string.append("CREATE TABLE IF NOT EXISTS TB_VERSAO (");
        string.append(" TABELA TEXT,");
        string.append(" VERSAO INTEGER)");
        db.execSQL(string.toString());

        string = new StringBuilder();
        // Each tracked name must be seeded here or in onUpgrade, because AtualizarVersao only
        // updates and never inserts a missing row.
        string.append("INSERT INTO TB_VERSAO VALUES ('CONTEUDO',0)");
        db.execSQL(string.toString());
        string = new StringBuilder();
        string.append("INSERT INTO TB_VERSAO VALUES ('LOCAIS',0)");
        db.execSQL(string.toString());
        string = new StringBuilder();
        string.append("INSERT INTO TB_VERSAO VALUES ('PROGRAMACAO',0)");
        db.execSQL(string.toString());
        string = new StringBuilder();
        string.append("INSERT INTO TB_VERSAO VALUES ('EVENTO',0)");
        db.execSQL(string.toString());
        string = new StringBuilder();
        string.append("INSERT INTO TB_VERSAO VALUES ('RELEASE',0)");
        db.execSQL(string.toString());
        string = new StringBuilder();
        string.append("INSERT INTO TB_VERSAO VALUES ('DOWNLOAD',0)");
        db.execSQL(string.toString());
        string = new StringBuilder();
        string.append("INSERT INTO TB_VERSAO VALUES ('DOWNLOAD_INTERNO',0)");
        db.execSQL(string.toString());
        string = new StringBuilder();
        string.append("INSERT INTO TB_VERSAO VALUES ('PALESTRA',0)");
        db.execSQL(string.toString());
    }

    /**
     * Returns VERSAO as text, for example "0" right after seeding. It returns an empty string when
     * no row has that name, and if several rows match, the last one read wins.
     */
    public String VerificarVersao(String tabela) {
        String versao = "";
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor c = db.query("TB_VERSAO", null, "TABELA=?", new String[]{tabela}, null, null, null);
            while (c.moveToNext()) {
                versao = c.getString(c.getColumnIndex("VERSAO"));
            }
            c.close();
        } catch (Exception ex) {
            // Tables missing: create them and query again
            onCreate(db);
            // Any exception in the first query lands here. onCreate creates whatever tables are
            // missing and seeds the version rows, and then the query is repeated. This retry sits
            // outside the try, so a second failure reaches the caller.
            Cursor c = db.query("TB_VERSAO", null, "TABELA=?", new String[]{tabela}, null, null, null);
            while (c.moveToNext()) {
                versao = c.getString(c.getColumnIndex("VERSAO"));
            }
            c.close();
        }
        // Runs after either path. Each call opens the database again through getReadableDatabase.
        db.close();
        return versao;
    }

    /**
     * If no row matches tabela, the UPDATE changes nothing and no row is added. Because of the
     * column's INTEGER affinity, a text value such as "3" is stored as the integer 3.
     */
    public void AtualizarVersao(String tabela, String versao) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("update TB_VERSAO set VERSAO = ? where TABELA = ?", new Object[]{versao, tabela});
        db.close();
    }

    /**
     * oldVersion and newVersion are ignored, so the same steps run for every version increase. The
     * tables are created only if they are absent.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        StringBuilder string = new StringBuilder();
        string.append("CREATE TABLE IF NOT EXISTS TB_CONFIG (");
        string.append(" ESTANDE TEXT,");
        string.append(" PROGRAMACAO TEXT,");
        string.append(" CONAHP TEXT)");
        sqLiteDatabase.execSQL(string.toString());

        string = new StringBuilder();
        // Must match the TB_PALESTRA definition in onCreate column for column.
        string.append("CREATE TABLE IF NOT EXISTS TB_PALESTRA (");
        string.append(" ID INTEGER PRIMARY KEY,");
        string.append(" INDICE INTEGER,");
        string.append(" TITULO TEXT NOT NULL,");
        string.append(" DIA TEXT,");
        string.append(" HORA TEXT,");
        string.append(" ID_AGENDA TEXT,");
        string.append(" EIXO TEXT,");
        string.append(" LINK_PESQUISA TEXT,");
        string.append(" DESCRICAO TEXT,");
        string.append(" INTERESSADOS TEXT,");
        string.append(" STATUS_PERGUNTA TEXT)");
        sqLiteDatabase.execSQL(string.toString());

        string = new StringBuilder();
        // Seeds the PALESTRA counter at 0, so the next VerificarVersao("PALESTRA") returns "0" and
        // AtualizarVersao has a row to update.
        string.append("INSERT INTO TB_VERSAO VALUES ('PALESTRA',0)");
        sqLiteDatabase.execSQL(string.toString());
    }
}
