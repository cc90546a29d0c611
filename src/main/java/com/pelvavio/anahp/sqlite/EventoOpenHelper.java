/*
 * Keeps event records from a supplied list in TB_EVENTO of the shared anahp.db and keeps linked
 * device-calendar entries current. CarregarEvento inserts unseen IDs with ID_AGENDA "0"; for known
 * IDs it rewrites the stored fields and, when ID_AGENDA holds a calendar event id, updates that
 * calendar event's title, start and end through the ContentResolver. AlterarIDAgenda stores the
 * calendar id that turns on those calendar updates. Consultar deletes events whose start date has
 * passed before listing the rest, so reading also changes the table.
 */
package com.pelvavio.anahp.sqlite;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

import com.pelvavio.anahp.comum.Constantes;
import com.pelvavio.anahp.dto.EventoDTO;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EventoOpenHelper extends SQLiteOpenHelper {

    /**
     * Kept only to reach the ContentResolver when CarregarEvento updates calendar events.
     */
    private Context context;

    public EventoOpenHelper(Context context) {
        super(context, "anahp.db", null, Constantes.DB_CONFIG_VERSAO);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public void CarregarEvento(List<EventoDTO> eventos){

        SQLiteDatabase db = getWritableDatabase();
        Cursor c;

        for (EventoDTO eventoLocal:eventos) {

            // Rows are matched by ID alone here, unlike TB_DOWNLOAD, which also uses the type.
            c = db.query("TB_EVENTO", null, "ID=?", new String[]{eventoLocal.getID()}, null, null, "INDICE");

            if(c.getCount() == 0){

                ContentValues values = new ContentValues();
                values.put("ID", eventoLocal.getID());
                values.put("TITULO", eventoLocal.getTitulo());
                values.put("INDICE", eventoLocal.getIndice());
                values.put("PUBLICO_ALVO", eventoLocal.getPublico_alvo());
                values.put("ONDE", eventoLocal.getOnde());
                values.put("HORARIO", eventoLocal.getHorario());
                values.put("ENDERECO", eventoLocal.getEndereco());
                values.put("INFORMACOES", eventoLocal.getInformacoes());
                values.put("DESCRICAO", eventoLocal.getDescricao());
                values.put("SITE", eventoLocal.getSite());
                values.put("STATUS", "A");
                // "0" marks an event not yet linked to a calendar entry; AlterarIDAgenda replaces
                // it with the real id.
                values.put("ID_AGENDA", "0");
                values.put("DESCRICAO", eventoLocal.getDescricao());
                // Dates are stored as the DTO value's text; Consultar's date filter and ordering
                // read that text by character position, expecting dd/MM/yyyy.
                values.put("DATA_INICIO", eventoLocal.getData_inico().toString());
                values.put("DATA_FIM", eventoLocal.getData_fim().toString());

                db.insert("TB_EVENTO", null, values);

            }else {

                // Positions on the first row with this ID; only its ID_AGENDA is checked.
                c.moveToNext();
                // An ID_AGENDA other than "0" means the event is already in the device calendar
                if(!c.getString(c.getColumnIndex("ID_AGENDA")).equals("0")) {

                    DateFormat df;

                    long lnsTime;
                    long lneTime;

                    // Locale.ROOT keeps parsing independent of the device language, while the
                    // default time zone still applies, so the times are read as local clock times.
                    df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ROOT);

                    try {
                        ContentResolver cr = context.getContentResolver();

                        // HORARIO must be HH:mm, and appending ":00" completes the pattern, e.g.
                        // '14:30' becomes '14:30:00'; getTime gives epoch milliseconds, the unit
                        // DTSTART and DTEND take.
                        lnsTime = df.parse(eventoLocal.getData_inico() + " " + eventoLocal.getHorario() + ":00").getTime();
                        // The end is the last second of DATA_FIM, so a one-day event ends after
                        // it starts.
                        lneTime = df.parse(eventoLocal.getData_fim() + " 23:59:59").getTime();

                        ContentValues event = new ContentValues();
                        event.put(CalendarContract.Events.TITLE, eventoLocal.getTitulo());
                        // HAS_ALARM is set to 1 on every update, not only when the entry is first
                        // linked.
                        event.put(CalendarContract.Events.HAS_ALARM, 1);
                        event.put(CalendarContract.Events.DTSTART, lnsTime);
                        event.put(CalendarContract.Events.DTEND, lneTime);

                        Uri eventsUri = CalendarContract.Events.CONTENT_URI;
                        // The stored ID_AGENDA must be a numeric calendar event id; appending it
                        // to Events.CONTENT_URI addresses that one event.
                        Uri eventUri = ContentUris.withAppendedId(eventsUri, Long.parseLong(c.getString(c.getColumnIndex("ID_AGENDA"))));
                        // The returned row count is not checked, so an event removed from the
                        // calendar is passed over without notice.
                        cr.update(eventUri, event, null, null);
                    }  catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every known ID whether or not it has a calendar entry; PUBLICO_ALVO,
                // ENDERECO, INDICE and ID_AGENDA keep their stored values.
                db.execSQL("update TB_EVENTO set STATUS = 'A', TITULO = ?, SITE = ?, DESCRICAO = ?, ONDE = ?, DATA_INICIO = ?, DATA_FIM = ?, INFORMACOES = ?, HORARIO = ? where ID = ?",
                        new Object[]{eventoLocal.getTitulo(), eventoLocal.getSite(), eventoLocal.getDescricao(), eventoLocal.getOnde(), eventoLocal.getData_inico(), eventoLocal.getData_fim(), eventoLocal.getInformacoes(), eventoLocal.getHorario(), eventoLocal.getID()});
            }
            c.close();
        }

        db.close();
    }

    /**
     * Saves the calendar event id for this event's ID; from then on CarregarEvento keeps that
     * calendar entry in step with later loads.
     */
    public void AlterarIDAgenda(EventoDTO evento){

        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("update TB_EVENTO set ID_AGENDA = ? where ID = ?", new Object[]{evento.getId_agenda(), evento.getID()});
        db.close();
    }

    /**
     * Copies each matching row into one DTO and returns an empty DTO, not null, when the ID is
     * absent; INDICE is not copied.
     */
    public EventoDTO ConsultarPorID(String ID){

        EventoDTO evento;
        evento = new EventoDTO();
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.query("TB_EVENTO", null, "ID=?", new String[]{ID}, null, null, null);
        while (c.moveToNext()){

            evento.setTitulo((c.getString(c.getColumnIndex("TITULO"))));
            evento.setPublico_alvo((c.getString(c.getColumnIndex("PUBLICO_ALVO"))));
            evento.setOnde((c.getString(c.getColumnIndex("ONDE"))));
            evento.setHorario((c.getString(c.getColumnIndex("HORARIO"))));
            evento.setSite((c.getString(c.getColumnIndex("SITE"))));
            evento.setEndereco((c.getString(c.getColumnIndex("ENDERECO"))));
            evento.setInformacoes((c.getString(c.getColumnIndex("INFORMACOES"))));
            evento.setDescricao((c.getString(c.getColumnIndex("DESCRICAO"))));
            evento.setData_inico((c.getString(c.getColumnIndex("DATA_INICIO"))));
            evento.setData_fim((c.getString(c.getColumnIndex("DATA_FIM"))));
            evento.setId_agenda((c.getString(c.getColumnIndex("ID_AGENDA"))));
            evento.setID((c.getString(c.getColumnIndex("ID"))));

        }
        c.close();
        db.close();
        return evento;
    }

    /**
     * Deletes events whose start date has passed, then returns the rest, earliest start first. The
     * rebuilt date is compared with today's local date, so an event starting today is kept. Text
     * not in dd/MM/yyyy yields NULL, and such rows are kept.
     */
    public List<EventoDTO> Consultar(){

        EventoDTO evento;
        List<EventoDTO> elementos = new ArrayList<EventoDTO>();
        // A writable handle is needed for the delete, and it is closed before a separate readable
        // handle is opened for the query.
        SQLiteDatabase dbW = getWritableDatabase();
        SQLiteDatabase db;
        Cursor c;

        // DATA_INICIO is stored as dd/MM/yyyy; it is rebuilt as yyyy-MM-dd to drop past events
        dbW.execSQL("DELETE FROM TB_EVENTO WHERE date(substr(DATA_INICIO, 7, 4)"
                + " || '-' || substr(DATA_INICIO, 4, 2)"
                + " || '-' || substr(DATA_INICIO, 1, 2)) < date('now', 'localtime')");

        dbW.close();

        db = getReadableDatabase();
        // Sorts on the date rebuilt as yyyyMMdd text, which orders by date because year, month and
        // day are fixed-width with the most significant part first; HORARIO is not in the key, so
        // same-day events have no set order.
        c = db.query("TB_EVENTO", null, null, null, null, null, "substr(DATA_INICIO, 7, 4) || substr(DATA_INICIO, 4, 2) || substr(DATA_INICIO, 1, 2)");
        while (c.moveToNext()){

            evento = new EventoDTO();
            evento.setTitulo((c.getString(c.getColumnIndex("TITULO"))));
            evento.setPublico_alvo((c.getString(c.getColumnIndex("PUBLICO_ALVO"))));
            evento.setOnde((c.getString(c.getColumnIndex("ONDE"))));
            evento.setHorario((c.getString(c.getColumnIndex("HORARIO"))));
            evento.setSite((c.getString(c.getColumnIndex("SITE"))));
            evento.setEndereco((c.getString(c.getColumnIndex("ENDERECO"))));
            evento.setInformacoes((c.getString(c.getColumnIndex("INFORMACOES"))));
            evento.setId_agenda((c.getString(c.getColumnIndex("ID_AGENDA"))));
            evento.setDescricao((c.getString(c.getColumnIndex("DESCRICAO"))));
            evento.setData_inico((c.getString(c.getColumnIndex("DATA_INICIO"))));
            evento.setData_fim((c.getString(c.getColumnIndex("DATA_FIM"))));
            evento.setID((c.getString(c.getColumnIndex("ID"))));

            elementos.add(evento);

        }
        c.close();
        db.close();
        return elementos;
    }
}
