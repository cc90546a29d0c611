/*
 * Drives the event and programme screens against edited service data. Each test may rewrite a data
 * file with editar, starts the app, opens a screen and clicks. It then checks what the calendar
 * provider recorded, the stored id_agenda via EventoBO, button labels and the Intent started.
 */
package com.pelvavio.anahp;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavio.anahp.bo.EventoBO;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventosTest extends TesteBase {

    /**
     * Rebuilds the row from the adapter with no convertView, so a call made after a click reflects
     * the changed data rather than a stale view.
     */
    private static View linha(EventosActivity tela, int posicao) {
        ListView lista = (ListView) tela.findViewById(R.id.listEventos);
        return lista.getAdapter().getView(posicao, null, lista);
    }

    /**
     * The label toggles between "Agendar" and "Desmarcar" as the event enters or leaves the device
     * calendar.
     */
    private static String botao(View linha) {
        return ((Button) linha.findViewById(R.id.btnParticipar)).getText().toString();
    }

    /** Rows come by start date, earliest first: the F\u00f3rum (id 31, March) is the first. */
    private static final int FORUM = 0;

    /**
     * Day of month of the start date, e.g. "15" for the Fórum starting 15/03/2030.
     */
    private static String dia(EventosActivity tela, int posicao) {
        return ((TextView) linha(tela, posicao).findViewById(R.id.txtDia)).getText().toString();
    }

    @Test
    public void agendarEDesmarcarUmEvento() throws Exception {
        iniciarApp();
        EventosActivity eventos = abrir(EventosActivity.class);
        // Three upcoming events. The Fórum sorts first, and the row at position 2 falls on day 10.
        assertEquals(3, ((ListView) eventos.findViewById(R.id.listEventos)).getAdapter().getCount());
        assertEquals("15", dia(eventos, FORUM));
        assertEquals("10", dia(eventos, 2));
        assertEquals("Agendar", botao(linha(eventos, FORUM)));

        linha(eventos, FORUM).findViewById(R.id.btnParticipar).performClick();

        ShadowContentResolver agenda = shadowOf(eventos.getContentResolver());
        ContentValues evento = agenda.getInsertStatements().get(0).getContentValues();
        assertEquals("F\u00f3rum de Gest\u00e3o Hospitalar", evento.getAsString(Events.TITLE));
        // The start is 15/03/2030 plus horario 09:00, both parsed in the default time zone, so the
        // two millisecond values match.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("15/03/2030 09:00").getTime(), (long) evento.getAsLong(Events.DTSTART));
        String idAgenda = new EventoBO(contexto()).ConsultarPorID("31").getId_agenda();
        // Scheduling replaces "0" with the new calendar row's ID.
        assertNotEquals("0", idAgenda);
        assertEquals("Desmarcar", botao(linha(eventos, FORUM)));

        linha(eventos, FORUM).findViewById(R.id.btnParticipar).performClick();

        // Unscheduling deletes the calendar URI ending in the stored ID, resets id_agenda to "0"
        // and shows a toast.
        assertTrue(agenda.getDeletedUris().get(0).toString().endsWith("/" + idAgenda));
        assertEquals("0", new EventoBO(contexto()).ConsultarPorID("31").getId_agenda());
        assertEquals("Agendar", botao(linha(eventos, FORUM)));
        assertEquals("Evento removido com sucesso.", toast());
    }

    @Test
    public void tituloAbreODetalheDoEvento() {
        iniciarApp();
        EventosActivity eventos = abrir(EventosActivity.class);

        // Row 1 is event 32. Tapping its title opens the shared detail screen with tipo "evento".
        linha(eventos, 1).findViewById(R.id.txtTituloEvento).performClick();

        Intent detalhe = proxima(eventos);
        assertEquals(ConteudoActivity.class.getName(), detalhe.getComponent().getClassName());
        assertEquals("evento", detalhe.getStringExtra("tipo"));
        assertEquals("32", detalhe.getStringExtra("id"));
    }

    @Test
    public void eventoSemDataDeFimNaoEntraNaAgenda() throws Exception {
        // Blanks the Fórum's end date 16/03/2030, so the click must insert nothing and the button
        // must keep "Agendar".
        editar("evento.json", "16/03/2030", "");
        iniciarApp();
        EventosActivity eventos = abrir(EventosActivity.class);

        linha(eventos, FORUM).findViewById(R.id.btnParticipar).performClick();

        assertTrue(shadowOf(eventos.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals("0", new EventoBO(contexto()).ConsultarPorID("31").getId_agenda());
        assertEquals("Agendar", botao(linha(eventos, FORUM)));
    }

    @Test
    public void eventoQueJaPassouSaiDaListaEODeHojeFica() throws Exception {
        // Moves the Fórum's 15/03/2030 start into 2020 and sets the 20/05/2030 date to today,
        // written in the same dd/MM/yyyy form.
        editar("evento.json", "15/03/2030", "15/03/2020");
        editar("evento.json", "20/05/2030", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        iniciarApp();
        EventosActivity eventos = abrir(EventosActivity.class);

        assertEquals(2, ((ListView) eventos.findViewById(R.id.listEventos)).getAdapter().getCount());
        // A missing row comes back as an object with a null ID, not as null. The event dated today
        // is kept, and 32 is still stored.
        assertEquals(null, new EventoBO(contexto()).ConsultarPorID("31").getID());
        assertEquals("32", new EventoBO(contexto()).ConsultarPorID("32").getID());
    }

    @Test
    public void eventoDeUmDiaTerminaDepoisDeComecarNaAgendaENaSincronizacao() throws Exception {
        // Makes the Fórum end on its start day, 15/03/2030.
        editar("evento.json", "16/03/2030", "15/03/2030");
        MainActivity main = abrir(MainActivity.class, iniciarApp());
        EventosActivity eventos = abrir(EventosActivity.class);
        linha(eventos, FORUM).findViewById(R.id.btnParticipar).performClick();
        // Renames the event in the service data after it was scheduled, so the home refresh has to
        // carry the new title into the calendar entry as an update.
        editar("evento.json", "F\u00f3rum de Gest\u00e3o", "F\u00f3rum Anual de Gest\u00e3o");

        main.findViewById(R.id.btnRefresh).performClick();

        ContentValues atualizado = shadowOf(main.getContentResolver()).getUpdateStatements().get(0).getContentValues();
        assertEquals("F\u00f3rum Anual de Gest\u00e3o Hospitalar", atualizado.getAsString(Events.TITLE));
        for (ContentValues evento : new ContentValues[]{atualizado,
                shadowOf(eventos.getContentResolver()).getInsertStatements().get(0).getContentValues()}) {
            // The first insert and the sync update must both end later than they start, even
            // though the start and end dates fall on the same day.
            assertTrue(evento.getAsLong(Events.DTEND) > evento.getAsLong(Events.DTSTART));
        }
    }

    @Test
    public void programacaoListaEAbreODetalhe() {
        iniciarApp();
        ProgramacaoActivity programacao = abrir(ProgramacaoActivity.class);
        ListView lista = (ListView) programacao.findViewById(R.id.listProgramacao);
        assertEquals(3, lista.getAdapter().getCount());
        View primeira = lista.getAdapter().getView(0, null, lista);
        assertEquals("Abertura oficial do congresso", ((TextView) primeira.findViewById(R.id.txtTema)).getText().toString());

        // The first row is programme item "3". Clicking it passes that ID with tipo "programacao"
        // to the detail screen.
        lista.performItemClick(primeira, 0, 0);

        Intent detalhe = proxima(programacao);
        assertEquals("programacao", detalhe.getStringExtra("tipo"));
        assertEquals("3", detalhe.getStringExtra("id"));
    }
}
