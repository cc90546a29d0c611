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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventosTest extends TesteBase {

    private static View linha(EventosActivity tela, int posicao) {
        ListView lista = (ListView) tela.findViewById(R.id.listEventos);
        return lista.getAdapter().getView(posicao, null, lista);
    }

    private static String botao(View linha) {
        return ((Button) linha.findViewById(R.id.btnParticipar)).getText().toString();
    }

    /** Rows come in the order of their start date's text (dd/MM/yyyy): the Fórum (id 31) is the second. */
    private static final int FORUM = 1;

    @Test
    public void agendarEDesmarcarUmEvento() throws Exception {
        iniciarApp();
        EventosActivity eventos = abrir(EventosActivity.class);
        assertEquals(3, ((ListView) eventos.findViewById(R.id.listEventos)).getAdapter().getCount());
        assertEquals("15", ((TextView) linha(eventos, FORUM).findViewById(R.id.txtDia)).getText().toString());
        assertEquals("Agendar", botao(linha(eventos, FORUM)));

        linha(eventos, FORUM).findViewById(R.id.btnParticipar).performClick();

        ShadowContentResolver agenda = shadowOf(eventos.getContentResolver());
        ContentValues evento = agenda.getInsertStatements().get(0).getContentValues();
        assertEquals("F\u00f3rum de Gest\u00e3o Hospitalar", evento.getAsString(Events.TITLE));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("15/03/2030 09:00").getTime(), (long) evento.getAsLong(Events.DTSTART));
        String idAgenda = new EventoBO(contexto()).ConsultarPorID("31").getId_agenda();
        assertNotEquals("0", idAgenda);
        assertEquals("Desmarcar", botao(linha(eventos, FORUM)));

        linha(eventos, FORUM).findViewById(R.id.btnParticipar).performClick();

        assertTrue(agenda.getDeletedUris().get(0).toString().endsWith("/" + idAgenda));
        assertEquals("0", new EventoBO(contexto()).ConsultarPorID("31").getId_agenda());
        assertEquals("Agendar", botao(linha(eventos, FORUM)));
        assertEquals("Evento removido com sucesso.", toast());
    }

    @Test
    public void tituloAbreODetalheDoEvento() {
        iniciarApp();
        EventosActivity eventos = abrir(EventosActivity.class);

        linha(eventos, 2).findViewById(R.id.txtTituloEvento).performClick();

        Intent detalhe = proxima(eventos);
        assertEquals(ConteudoActivity.class.getName(), detalhe.getComponent().getClassName());
        assertEquals("evento", detalhe.getStringExtra("tipo"));
        assertEquals("32", detalhe.getStringExtra("id"));
    }

    @Test
    public void eventoSemDataDeFimNaoEntraNaAgenda() throws Exception {
        editar("evento.json", "16/03/2030", "");
        iniciarApp();
        EventosActivity eventos = abrir(EventosActivity.class);

        linha(eventos, FORUM).findViewById(R.id.btnParticipar).performClick();

        assertTrue(shadowOf(eventos.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals("0", new EventoBO(contexto()).ConsultarPorID("31").getId_agenda());
        assertEquals("Agendar", botao(linha(eventos, FORUM)));
    }

    @Test
    public void eventoQueJaPassouSaiDaLista() throws Exception {
        editar("evento.json", "15/03/2030", "15/03/2020");
        iniciarApp();
        EventosActivity eventos = abrir(EventosActivity.class);

        assertEquals(2, ((ListView) eventos.findViewById(R.id.listEventos)).getAdapter().getCount());
        assertEquals(null, new EventoBO(contexto()).ConsultarPorID("31").getID());
    }

    @Test
    public void programacaoListaEAbreODetalhe() {
        iniciarApp();
        ProgramacaoActivity programacao = abrir(ProgramacaoActivity.class);
        ListView lista = (ListView) programacao.findViewById(R.id.listProgramacao);
        assertEquals(3, lista.getAdapter().getCount());
        View primeira = lista.getAdapter().getView(0, null, lista);
        assertEquals("Abertura oficial do congresso", ((TextView) primeira.findViewById(R.id.txtTema)).getText().toString());

        lista.performItemClick(primeira, 0, 0);

        Intent detalhe = proxima(programacao);
        assertEquals("programacao", detalhe.getStringExtra("tipo"));
        assertEquals("3", detalhe.getStringExtra("id"));
    }
}
