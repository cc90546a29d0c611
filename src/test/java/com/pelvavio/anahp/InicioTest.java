/*
 * Covers app start-up in two cases. In the launcher route, the app ends at MainActivity with every
 * content table filled from the fixture data. On a first launch with no connection, the home
 * screen closes with a warning.
 */
package com.pelvavio.anahp;

import android.content.Intent;

import com.pelvavio.anahp.bo.ConfigBO;
import com.pelvavio.anahp.bo.ConteudoBO;
import com.pelvavio.anahp.bo.DownloadBO;
import com.pelvavio.anahp.bo.EventoBO;
import com.pelvavio.anahp.bo.LocalBO;
import com.pelvavio.anahp.bo.PalestraBO;
import com.pelvavio.anahp.bo.ProgramacaoBO;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InicioTest extends TesteBase {

    @Test
    public void launcherCriaOBancoSincronizaEAbreAHome() {
        Intent home = iniciarApp();

        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Row counts per table and per type code after the first sync, plus the CONAHP flag "S" as
        // served by config.json.
        assertEquals(5, new ConteudoBO(contexto()).ConsultarPorTipo("N").size());
        assertEquals(2, new ConteudoBO(contexto()).ConsultarPorTipo("R").size());
        assertEquals(4, new LocalBO(contexto()).Consultar("").size());
        assertEquals(3, new ProgramacaoBO(contexto()).Consultar().size());
        assertEquals(3, new EventoBO(contexto()).Consultar().size());
        assertEquals(2, new DownloadBO(contexto()).ConsultarPorTipo("P").size());
        assertEquals(1, new DownloadBO(contexto()).ConsultarPorTipo("O").size());
        assertEquals(2, new DownloadBO(contexto()).ConsultarPorTipo("A").size());
        assertEquals(2, new PalestraBO(contexto()).Consultar("1").size());
        assertEquals("S", new ConfigBO(contexto()).Consultar().getConahp());
    }

    @Test
    public void primeiraAberturaSemConexaoAvisaEFecha() {
        semConexao();
        Intent home = iniciarApp();

        // With nothing ever synced, opening the home screen finishes it at once and shows the
        // empty-content toast.
        MainActivity main = abrir(MainActivity.class, home);

        assertTrue(main.isFinishing());
        assertTrue(toast().startsWith("Nenhum conte\u00fado encontrado"));
    }
}
