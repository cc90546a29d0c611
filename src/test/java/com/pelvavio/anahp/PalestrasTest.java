/*
 * Tests the talks feature: the day filter, adding a talk to the device calendar and removing it,
 * the detail page, questions to speakers, the "my talks" list and the calendar update after a
 * sync. Scheduling is checked in three places at once. The first is the insert and delete
 * statements that ShadowContentResolver records. The second is the id_agenda stored by PalestraBO,
 * "0" when unscheduled, and the third is the per-talk count in ServicoWeb.interessados.
 * AgendaSemCalendario stands in for the calendar provider to test an insert that returns null.
 */
package com.pelvavio.anahp;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvavio.anahp.bo.PalestraBO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.text.SimpleDateFormat;
import java.util.Map;

import servicoweb.ServicoWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PalestrasTest extends TesteBase {

    /**
     * Row helper for listPalestras, used by both PalestrasActivity and MinhasPalestrasActivity,
     * which share that list id.
     */
    private static View linha(Activity tela, int posicao) {
        ListView lista = (ListView) tela.findViewById(R.id.listPalestras);
        return lista.getAdapter().getView(posicao, null, lista);
    }

    private static String texto(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Interest count the service holds for a talk id, 0 when the map has no entry for it.
     */
    private static int interessados(String palestra) {
        return ServicoWeb.interessados.getOrDefault(palestra, 0);
    }

    @Test
    public void palestrasDoDiaAgendarEDesmarcar() throws Exception {
        iniciarApp();
        PalestrasActivity palestras = abrir(PalestrasActivity.class);
        ListView lista = (ListView) palestras.findViewById(R.id.listPalestras);
        ((Spinner) palestras.findViewById(R.id.spnOpcoes)).setSelection(1);
        // Day 1 lists one talk; back on day 0 the list has two, and row 1 is talk 102.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("Lideran\u00e7a em tempos de crise", texto(linha(palestras, 0), R.id.txtTitulo));
        ((Spinner) palestras.findViewById(R.id.spnOpcoes)).setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Agendar", texto(linha(palestras, 1), R.id.btnAgendar));
        // The count is read before the click so the test checks a change of exactly one, not an
        // absolute number.
        int antes = interessados("102");

        linha(palestras, 1).findViewById(R.id.btnAgendar).performClick();

        ShadowContentResolver agenda = shadowOf(palestras.getContentResolver());
        // The first recorded insert is the calendar event; its start is the talk's date and time
        // parsed with the same dd/MM/yyyy HH:mm pattern, and its end is 3600000 ms (one hour)
        // later.
        ContentValues evento = agenda.getInsertStatements().get(0).getContentValues();
        assertEquals("Inova\u00e7\u00e3o no cuidado", evento.getAsString(Events.TITLE));
        long inicio = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("11/11/2015 14:30").getTime();
        assertEquals(inicio, (long) evento.getAsLong(Events.DTSTART));
        assertEquals(inicio + 3600000, (long) evento.getAsLong(Events.DTEND));
        // A scheduled talk stores the calendar event id in id_agenda, so it must differ from "0".
        String idAgenda = new PalestraBO(contexto()).ConsultarPorID("102").getId_agenda();
        assertNotEquals("0", idAgenda);
        assertEquals(antes + 1, interessados("102"));
        assertEquals("Desmarcar", texto(linha(palestras, 1), R.id.btnAgendar));

        // The second click on the same row undoes the first: the deleted URI ends with the stored
        // event id, id_agenda returns to "0" and the count drops back.
        linha(palestras, 1).findViewById(R.id.btnAgendar).performClick();

        assertTrue(agenda.getDeletedUris().get(0).toString().endsWith("/" + idAgenda));
        assertEquals("0", new PalestraBO(contexto()).ConsultarPorID("102").getId_agenda());
        assertEquals(antes, interessados("102"));
        assertEquals("Agendar", texto(linha(palestras, 1), R.id.btnAgendar));
    }

    /** A device with no calendar 1: the calendar provider inserts nothing and answers null. */
    public static class AgendaSemCalendario extends ContentProvider {
        /**
         * Every operation does nothing: insert and query return null, and delete and update return
         * 0, so any insert the app makes is refused.
         */
        public boolean onCreate() { return true; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public Cursor query(Uri uri, String[] colunas, String selecao, String[] args, String ordem) { return null; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String selecao, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selecao, String[] args) { return 0; }
    }

    @Test
    public void agendaQueRecusaOEventoNaoMarcaAPalestraNemOEvento() {
        // Registering the provider under CalendarContract.AUTHORITY before the app starts routes
        // this test's calendar calls to AgendaSemCalendario.
        Robolectric.buildContentProvider(AgendaSemCalendario.class).create(CalendarContract.AUTHORITY);
        iniciarApp();
        int antes = interessados("102");
        PalestrasActivity palestras = abrir(PalestrasActivity.class);

        // A refused insert must leave everything unchanged, from both the list and the detail
        // screen: the button label, id_agenda "0" and the interest count.
        linha(palestras, 1).findViewById(R.id.btnAgendar).performClick();
        assertEquals("N\u00e3o foi poss\u00edvel adicionar a palestra ao calend\u00e1rio.", toast());
        PalestraActivity palestra = abrir(PalestraActivity.class,
                new Intent(contexto(), PalestraActivity.class).putExtra("id", "102"));
        palestra.findViewById(R.id.btnAgendar).performClick();
        assertEquals("+ Adicionar na agenda", ((Button) palestra.findViewById(R.id.btnAgendar)).getText().toString());
        assertEquals("0", new PalestraBO(contexto()).ConsultarPorID("102").getId_agenda());
        assertEquals(antes, interessados("102"));

        EventosActivity eventos = abrir(EventosActivity.class);
        ListView lista = (ListView) eventos.findViewById(R.id.listEventos);
        // The events screen's Participar button uses the same calendar and shows its own failure
        // message.
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.btnParticipar).performClick();
        assertEquals("N\u00e3o foi poss\u00edvel adicionar o evento ao calend\u00e1rio.", toast());
    }

    @Test
    public void verMaisPerguntarEMinhasPalestrasAbremSuasTelas() {
        iniciarApp();
        PalestrasActivity palestras = abrir(PalestrasActivity.class);

        // Row 0 on the default day is talk 101; Ver mais and Perguntar both pass its id as the
        // "id" extra.
        linha(palestras, 0).findViewById(R.id.btnVerMais).performClick();
        Intent detalhe = proxima(palestras);
        assertEquals(PalestraActivity.class.getName(), detalhe.getComponent().getClassName());
        assertEquals("101", detalhe.getStringExtra("id"));
        linha(palestras, 0).findViewById(R.id.btnPerguntar).performClick();
        Intent pergunta = proxima(palestras);
        assertEquals(PerguntaPalestraActivity.class.getName(), pergunta.getComponent().getClassName());
        assertEquals("101", pergunta.getStringExtra("id"));
        palestras.findViewById(R.id.btnMinhasPalestras).performClick();
        assertEquals(MinhasPalestrasActivity.class.getName(), proxima(palestras).getComponent().getClassName());
    }

    @Test
    public void detalheMostraAPalestraAgendaAvaliaEPergunta() {
        iniciarApp();
        PalestraActivity palestra = abrir(PalestraActivity.class,
                new Intent(contexto(), PalestraActivity.class).putExtra("id", "102"));
        // The detail is rendered as HTML into the activity's webView; the test reads the data of
        // the last loadDataWithBaseURL call and looks for the formatted date, the axis and the
        // title.
        String html = shadowOf(palestra.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("11/11/2015 \u00e0s 14h30"));
        assertTrue(html.contains("Eixo Constru\u00e7\u00e3o da Inova\u00e7\u00e3o"));
        assertTrue(html.contains("<h2>Inova\u00e7\u00e3o no cuidado</h2>"));
        Button agendar = (Button) palestra.findViewById(R.id.btnAgendar);
        int antes = interessados("102");

        agendar.performClick();
        assertEquals("Desmarcar", agendar.getText().toString());
        String idAgenda = new PalestraBO(contexto()).ConsultarPorID("102").getId_agenda();
        assertNotEquals("0", idAgenda);
        assertEquals(antes + 1, interessados("102"));
        // Desmarcar on the same screen removes the event just added
        agendar.performClick();
        assertTrue(shadowOf(palestra.getContentResolver()).getDeletedUris().get(0).toString().endsWith("/" + idAgenda));
        assertEquals(antes, interessados("102"));
        // A third click schedules the talk again, so the reopened screen must start with
        // Desmarcar.
        agendar.performClick();

        // Reopening with the same intent shows that the label is rebuilt from stored state, not
        // carried over from the old screen.
        palestra = abrir(PalestraActivity.class, palestra.getIntent());
        agendar = (Button) palestra.findViewById(R.id.btnAgendar);
        assertEquals("Desmarcar", agendar.getText().toString());
        agendar.performClick();
        assertEquals("Agendar", agendar.getText().toString());
        // Four clicks in all, two adds and two removals, so the count ends at antes.
        assertEquals(antes, interessados("102"));

        palestra.findViewById(R.id.btnAvaliar).performClick();
        // Avaliar opens the talk's survey URL, and Perguntar opens the question screen with the
        // same id.
        assertEquals("http://pesquisa.example/palestra-102", proxima(palestra).getDataString());
        palestra.findViewById(R.id.btnPerguntar).performClick();
        assertEquals("102", proxima(palestra).getStringExtra("id"));
    }

    @Test
    public void perguntaValidaChegaAoServicoENomeEEmailSaoLembrados() throws Exception {
        iniciarApp();
        Intent intent = new Intent(contexto(), PerguntaPalestraActivity.class).putExtra("id", "201");
        // Built with its own controller instead of abrir, so the test can later pause, stop and
        // destroy it before reopening.
        ActivityController<PerguntaPalestraActivity> controle = Robolectric.buildActivity(PerguntaPalestraActivity.class, intent).setup();
        PerguntaPalestraActivity tela = controle.get();
        EditText email = (EditText) tela.findViewById(R.id.txtEmail);
        EditText nome = (EditText) tela.findViewById(R.id.txtNome);
        EditText mensagem = (EditText) tela.findViewById(R.id.txtMensagem);

        tela.findViewById(R.id.btnEnviar).performClick();
        // An empty send flags the e-mail field.
        assertEquals("Preencha o campo e-mail", email.getError());
        email.setText("ana@hospital");
        nome.setText("Ana Souza");
        // The question mixes curly quotes, an accented letter, % and +, and all of them must reach
        // the service unchanged.
        mensagem.setText("Vale a pena? Qual o \u201ccusto\u201d? 100% + r\u00e1pido?");
        tela.findViewById(R.id.btnEnviar).performClick();
        assertEquals("e-mail inv\u00e1lido", email.getError());
        assertTrue(ServicoWeb.perguntas.isEmpty());

        email.setText("ana@hospital.example");
        tela.findViewById(R.id.btnEnviar).performClick();
        // The send completes asynchronously, so the test waits until a toast exists before reading
        // it.
        esperar(() -> toast() != null);

        assertEquals("Sua pergunta foi enviada com sucesso.", toast());
        // The newest entry is read from the end of ServicoWeb.perguntas.
        Map<String, String> recebida = ServicoWeb.perguntas.get(ServicoWeb.perguntas.size() - 1);
        assertEquals("201", recebida.get("palestra"));
        assertEquals("Ana Souza", recebida.get("nome"));
        assertEquals("ana@hospital.example", recebida.get("email"));
        assertEquals("Vale a pena? Qual o \u201ccusto\u201d? 100% + r\u00e1pido?", recebida.get("pergunta"));

        // After the first screen is destroyed, a new one with the same intent is expected to
        // prefill the name and e-mail from the last send.
        controle.pause().stop().destroy();
        PerguntaPalestraActivity outra = abrir(PerguntaPalestraActivity.class, intent);
        assertEquals("ana@hospital.example", ((EditText) outra.findViewById(R.id.txtEmail)).getText().toString());
        assertEquals("Ana Souza", ((EditText) outra.findViewById(R.id.txtNome)).getText().toString());
    }

    @Test
    public void minhasPalestrasListaSoAsAgendadasERemove() {
        iniciarApp();
        PalestrasActivity palestras = abrir(PalestrasActivity.class);
        int antes = interessados("101");
        // Scheduling both talks of the day puts two rows in My talks, with the 09h00 talk first.
        linha(palestras, 0).findViewById(R.id.btnAgendar).performClick();
        linha(palestras, 1).findViewById(R.id.btnAgendar).performClick();

        MinhasPalestrasActivity minhas = abrir(MinhasPalestrasActivity.class);
        ListView lista = (ListView) minhas.findViewById(R.id.listPalestras);
        assertEquals(2, lista.getAdapter().getCount());
        // Rows here show the date in txtHora and "time - title" in txtTitulo.
        assertEquals("11/11/2015", texto(linha(minhas, 0), R.id.txtHora));
        assertEquals("09h00 - Novos modelos de remunera\u00e7\u00e3o", texto(linha(minhas, 0), R.id.txtTitulo));

        // Removing row 0 (talk 101) drops it from the list at once and resets its id_agenda and
        // interest count.
        linha(minhas, 0).findViewById(R.id.btnAgendar).performClick();

        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("14h30 - Inova\u00e7\u00e3o no cuidado", texto(linha(minhas, 0), R.id.txtTitulo));
        assertEquals("0", new PalestraBO(contexto()).ConsultarPorID("101").getId_agenda());
        assertEquals(antes, interessados("101"));
        linha(minhas, 0).findViewById(R.id.btnVerMais).performClick();
        assertEquals("102", proxima(minhas).getStringExtra("id"));
    }

    @Test
    public void sincronizarPalestraAgendadaAtualizaAAgendaComFimUmaHoraDepois() throws Exception {
        // The talk time is moved to 12h20 before start-up and the title changed after scheduling,
        // so the refresh must push both to the calendar.
        editar("palestra.json", "14h30", "12h20");
        MainActivity main = abrir(MainActivity.class, iniciarApp());
        PalestrasActivity palestras = abrir(PalestrasActivity.class);
        linha(palestras, 1).findViewById(R.id.btnAgendar).performClick();
        editar("palestra.json", "Inova\u00e7\u00e3o no cuidado", "Inova\u00e7\u00e3o no cuidado intensivo");

        main.findViewById(R.id.btnRefresh).performClick();

        // The refresh records a calendar update whose title, start and one-hour end come from the
        // new data; the plain keys "title", "dtstart" and "dtend" are the values of Events.TITLE,
        // DTSTART and DTEND.
        ContentValues evento = shadowOf(main.getContentResolver()).getUpdateStatements().get(0).getContentValues();
        assertEquals("Inova\u00e7\u00e3o no cuidado intensivo", evento.getAsString("title"));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("11/11/2015 12:20").getTime(), (long) evento.getAsLong("dtstart"));
        assertEquals(3600000, evento.getAsLong("dtend") - evento.getAsLong("dtstart"));
    }
}
