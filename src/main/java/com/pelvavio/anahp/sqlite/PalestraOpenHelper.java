/*
 * Stores the list of talks in TB_PALESTRA of anahp.db and links talks to events in the device
 * calendar. CarregarPalestras merges a downloaded list into the table. For talks already linked to
 * a calendar event, it also pushes the new title and time to that event through the calendar
 * content provider. AlterarIDAgenda records the event id of a linked talk, and the three queries
 * read talks back as PalestraDTO objects by ID, by day, or only the linked ones. An ID_AGENDA of
 * "0" means not linked, and the table itself comes from MainOpenHelper because this helper's
 * onCreate is empty.
 */
package com.pelvavio.anahp.sqlite;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

import com.pelvavio.anahp.comum.Constantes;
import com.pelvavio.anahp.dto.PalestraDTO;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PalestraOpenHelper extends SQLiteOpenHelper {

    /**
     * Kept for the ContentResolver that CarregarPalestras uses to update calendar events.
     */
    private Context context;

    public PalestraOpenHelper(Context context) {
        // Same file and version as MainOpenHelper. If this helper opens a new file first, its
        // empty onCreate runs and no tables are made. If it opens the file first after a version
        // increase, its own onUpgrade runs instead of MainOpenHelper's.
        super(context, "anahp.db", null, Constantes.DB_CONFIG_VERSAO);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * Delegates to the empty onCreate, so an upgrade through this helper changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        this.onCreate(sqLiteDatabase);
    }

    /**
     * Carregar Palestras
     */
    public void CarregarPalestras(List<PalestraDTO> itens) {
        // For each item, one query by ID decides between insert and update. No transaction wraps
        // the loop, so every write commits on its own.
        SQLiteDatabase db = this.getWritableDatabase();
        for (PalestraDTO item : itens) {
            Cursor c = db.query("TB_PALESTRA", null, "ID=?", new String[]{item.getID()}, null, null, "INDICE");
            // A new talk is stored unlinked, with ID_AGENDA set to "0" whatever the DTO holds.
            if (c.getCount() == 0) {
                ContentValues values = new ContentValues();
                values.put("ID", item.getID());
                values.put("INDICE", item.getIndice());
                values.put("TITULO", item.getTitulo());
                values.put("DIA", item.getDia());
                values.put("HORA", item.getHora());
                values.put("EIXO", item.getEixo());
                values.put("ID_AGENDA", "0");
                values.put("DESCRICAO", item.getDescricao());
                values.put("LINK_PESQUISA", item.getLink_pesquisa());
                values.put("INTERESSADOS", item.getInteressados());
                values.put("STATUS_PERGUNTA", item.getStatus_pergunta());
                db.insert("TB_PALESTRA", null, values);
            } else {
                // Moves to the matching row. ID is the primary key, so there is exactly one.
                c.moveToNext();
                // Already in the user's calendar: update the calendar event too
                if (!c.getString(c.getColumnIndex("ID_AGENDA")).equals("0")) {

                    // Locale.ROOT fixes how the pattern is read. The time zone is the device's
                    // default, so the parsed instant follows the device's zone.
                    DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ROOT);

                    try {
                        String diaCompleto = "";
                        // DIA codes "1" to "3" select fixed dates. Any other value leaves
                        // diaCompleto empty, so the parse throws a ParseException that the catch
                        // below absorbs. In that case the calendar event is not touched, but the
                        // row update further down still runs.
                        switch (item.getDia()) {
                            case "1":
                                diaCompleto = "11/11/2015";
                                break;
                            case "2":
                                diaCompleto = "12/11/2015";
                                break;
                            case "3":
                                diaCompleto = "13/11/2015";
                                break;
                        }
                        // A HORA of "9h30" becomes "9:30" plus ":00", giving "<date> 9:30:00" to
                        // match the dd/MM/yyyy HH:mm:ss pattern.
                        Date dateObject = formatter.parse(diaCompleto + " " + item.getHora().replace("h", ":") + ":00");
                        // Start time in epoch milliseconds, which is what the calendar provider's
                        // dtstart expects.
                        long lnsTime = dateObject.getTime();
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.setTime(dateObject);
                        // The end is one hour after the start, so a start of 14:00 gives an end of
                        // 15:00. Calendar.add carries over into the next day when needed.
                        mCalendar.add(Calendar.HOUR, 1);
                        long lneTime = mCalendar.getTime().getTime();

                        // Only the title, the alarm flag, the start and the end are sent, so the
                        // update leaves the event's other fields as they were.
                        ContentValues events = new ContentValues();
                        events.put("title", item.getTitulo());
                        events.put("hasAlarm", 1);
                        events.put("dtstart", lnsTime);
                        events.put("dtend", lneTime);
                        Uri eventsUri = CalendarContract.Events.CONTENT_URI;
                        // ID_AGENDA holds the event's row id, which is appended to the Events URI.
                        // A non-numeric value would throw NumberFormatException, which the
                        // ParseException catch does not cover.
                        Uri eventUri = ContentUris.withAppendedId(eventsUri, Long.parseLong(c.getString(c.getColumnIndex("ID_AGENDA"))));
                        context.getContentResolver().update(eventUri, events, null, null);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // DIA and ID_AGENDA are left as stored, so reloading keeps a talk's calendar link.
                // The calendar update above, however, uses the incoming DIA.
                db.execSQL("update TB_PALESTRA set TITULO = ?, HORA = ?, DESCRICAO = ?, EIXO = ?, INTERESSADOS = ?, LINK_PESQUISA = ?, STATUS_PERGUNTA = ?, INDICE = ? where ID = ?",
                        new Object[]{item.getTitulo(), item.getHora(), item.getDescricao(), item.getEixo(), item.getInteressados(), item.getLink_pesquisa(), item.getStatus_pergunta(), item.getIndice(), item.getID()});
            }
            // Runs for both branches, so each per-item cursor is closed before the next query.
            c.close();
        }
        db.close();
    }

    /**
     * Alterar id_agenda de Palestra
     */
    public void AlterarIDAgenda(PalestraDTO item) {
        // Any value other than "0" marks the talk as linked. Writing "0" unlinks it, which removes
        // it from ConsultarMinhasPalestras and stops CarregarPalestras from updating its event.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update TB_PALESTRA set ID_AGENDA = ? where ID = ?", new String[]{String.valueOf(item.getId_agenda()), String.valueOf(item.getID())});
        db.close();
    }

    /**
     * Consultar Palestras Por ID
     */
    public PalestraDTO ConsultarPorID(String id) {
        // When no row matches, a DTO with no fields set is returned rather than null. INDICE is
        // not copied into the DTO.
        PalestraDTO elemento = new PalestraDTO();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("TB_PALESTRA", null, "ID=?", new String[]{id}, null, null, "INDICE");
        while (c.moveToNext()) {
            elemento.setID(c.getString(c.getColumnIndex("ID")));
            elemento.setTitulo(c.getString(c.getColumnIndex("TITULO")));
            elemento.setDia(c.getString(c.getColumnIndex("DIA")));
            elemento.setHora(c.getString(c.getColumnIndex("HORA")));
            elemento.setEixo(c.getString(c.getColumnIndex("EIXO")));
            elemento.setDescricao(c.getString(c.getColumnIndex("DESCRICAO")));
            elemento.setLink_pesquisa(c.getString(c.getColumnIndex("LINK_PESQUISA")));
            elemento.setInteressados(c.getString(c.getColumnIndex("INTERESSADOS")));
            elemento.setId_agenda(c.getString(c.getColumnIndex("ID_AGENDA")));
            elemento.setStatus_pergunta(c.getString(c.getColumnIndex("STATUS_PERGUNTA")));
        }
        c.close();
        db.close();
        return elemento;
    }

    /**
     * Consultar Palestras
     */
    public List<PalestraDTO> Consultar(String dia) {
        List<PalestraDTO> elementos = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Only talks whose DIA code equals dia are returned, in ascending INDICE order.
        Cursor c = db.query("TB_PALESTRA", null, "DIA=?", new String[]{dia}, null, null, "INDICE");
        while (c.moveToNext()) {
            PalestraDTO elemento = new PalestraDTO();
            elemento.setID(c.getString(c.getColumnIndex("ID")));
            elemento.setTitulo(c.getString(c.getColumnIndex("TITULO")));
            elemento.setDia(c.getString(c.getColumnIndex("DIA")));
            elemento.setHora(c.getString(c.getColumnIndex("HORA")));
            elemento.setEixo(c.getString(c.getColumnIndex("EIXO")));
            elemento.setDescricao(c.getString(c.getColumnIndex("DESCRICAO")));
            elemento.setLink_pesquisa(c.getString(c.getColumnIndex("LINK_PESQUISA")));
            elemento.setInteressados(c.getString(c.getColumnIndex("INTERESSADOS")));
            elemento.setId_agenda(c.getString(c.getColumnIndex("ID_AGENDA")));
            elemento.setStatus_pergunta(c.getString(c.getColumnIndex("STATUS_PERGUNTA")));
            elementos.add(elemento);
        }
        c.close();
        db.close();
        return elementos;
    }

    /**
     * Consultar Minhas Palestras
     */
    public List<PalestraDTO> ConsultarMinhasPalestras() {
        List<PalestraDTO> elementos = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // A NULL ID_AGENDA also fails the <> test, so only rows holding a value other than "0"
        // come back. DIA is TEXT, so the sort compares codes as strings, with "1" before "2"
        // before "3", and then by INDICE within a day.
        Cursor c = db.query("TB_PALESTRA", null, "ID_AGENDA<>?", new String[]{"0"}, null, null, "DIA, INDICE");
        while (c.moveToNext()) {
            PalestraDTO elemento = new PalestraDTO();
            elemento.setID(c.getString(c.getColumnIndex("ID")));
            elemento.setTitulo(c.getString(c.getColumnIndex("TITULO")));
            elemento.setDia(c.getString(c.getColumnIndex("DIA")));
            elemento.setHora(c.getString(c.getColumnIndex("HORA")));
            elemento.setEixo(c.getString(c.getColumnIndex("EIXO")));
            elemento.setDescricao(c.getString(c.getColumnIndex("DESCRICAO")));
            elemento.setLink_pesquisa(c.getString(c.getColumnIndex("LINK_PESQUISA")));
            elemento.setInteressados(c.getString(c.getColumnIndex("INTERESSADOS")));
            elemento.setId_agenda(c.getString(c.getColumnIndex("ID_AGENDA")));
            elemento.setStatus_pergunta(c.getString(c.getColumnIndex("STATUS_PERGUNTA")));
            elementos.add(elemento);
        }
        c.close();
        db.close();
        return elementos;
    }
}
