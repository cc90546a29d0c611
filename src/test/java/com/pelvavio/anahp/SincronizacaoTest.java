/*
 * Tests the refresh that resyncs local tables with the service. Each table keeps a version string,
 * read with GeralBO.VerificarVersao, that follows the lastModified time of its JSON file. A table
 * is reloaded only when that time changes. The tests cover a partial reload, a broken JSON file,
 * the service being down, no connection, and the refresh button on other screens.
 */
package com.pelvavio.anahp;

import android.app.Activity;

import com.pelvavio.anahp.bo.ConteudoBO;
import com.pelvavio.anahp.bo.EventoBO;
import com.pelvavio.anahp.bo.GeralBO;
import com.pelvavio.anahp.bo.LocalBO;
import com.pelvavio.anahp.bo.ProgramacaoBO;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import servicoweb.ServicoWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class SincronizacaoTest extends TesteBase {

    /**
     * Tables whose versions versoes() collects in this order, so two snapshots can be compared as
     * lists.
     */
    private static final String[] TABELAS = {"CONTEUDO", "RELEASE", "LOCAIS", "PROGRAMACAO", "EVENTO", "DOWNLOAD", "DOWNLOAD_INTERNO"};

    private static List<String> versoes() {
        List<String> versoes = new ArrayList<>();
        for (String tabela : TABELAS) {
            versoes.add(new GeralBO(contexto()).VerificarVersao(tabela));
        }
        return versoes;
    }

    @Test
    public void atualizarRecarregaSoOConjuntoCujaVersaoMudou() throws Exception {
        MainActivity main = abrir(MainActivity.class, iniciarApp());
        String versaoLocais = new GeralBO(contexto()).VerificarVersao("LOCAIS");
        editar("conteudo.json", "Hospitais associados ampliam leitos de UTI", "Leitos de UTI ampliados");
        // same version, other content: must not be reloaded
        File locais = new File(dados, "locais.json");
        // The file is rewritten and its old modification time restored, so its version looks
        // unchanged and the new text must not be loaded.
        long versao = locais.lastModified();
        Files.writeString(locais.toPath(), Files.readString(locais.toPath()).replace("Santa Clara", "Renomeado"));
        locais.setLastModified(versao);

        main.findViewById(R.id.btnRefresh).performClick();

        assertEquals("Dados atualizados com sucesso.", toast());
        // After a successful refresh, the home screen is started again.
        assertEquals(MainActivity.class.getName(), proxima(main).getComponent().getClassName());
        assertEquals("Leitos de UTI ampliados", new ConteudoBO(contexto()).ConsultarPorID("14").getNome());
        // The CONTEUDO version now equals the new lastModified of conteudo.json as a string, while
        // LOCAIS keeps both its old data and its old version.
        assertEquals(String.valueOf(new File(dados, "conteudo.json").lastModified()), new GeralBO(contexto()).VerificarVersao("CONTEUDO"));
        assertEquals("Hospital Santa Clara", new LocalBO(contexto()).ConsultarPorID("1").getNome());
        assertEquals(versaoLocais, new GeralBO(contexto()).VerificarVersao("LOCAIS"));
    }

    @Test
    public void conjuntoComJsonInvalidoMantemDadosEVersaoEOsOutrosCarregam() throws Exception {
        MainActivity main = abrir(MainActivity.class, iniciarApp());
        String versaoEvento = new GeralBO(contexto()).VerificarVersao("EVENTO");
        // Turning the closing brace and bracket into a trailing comma breaks evento.json, so
        // events keep their 3 rows and their version while programacao still updates.
        editar("evento.json", "}\n]", "},");
        editar("programacao.json", "Abertura oficial do congresso", "Abertura solene");

        main.findViewById(R.id.btnRefresh).performClick();

        assertEquals(3, new EventoBO(contexto()).Consultar().size());
        assertEquals(versaoEvento, new GeralBO(contexto()).VerificarVersao("EVENTO"));
        assertEquals("Abertura solene", new ProgramacaoBO(contexto()).ConsultarPorID("3").getTema());
    }

    @Test
    public void servicoForaDoArNaoMudaLinhaNemVersao() throws Exception {
        MainActivity main = abrir(MainActivity.class, iniciarApp());
        List<String> antes = versoes();
        editar("conteudo.json", "Hospitais associados", "Outro t\u00edtulo");
        // With the service stopped, every version and the edited row stay as they were; the first
        // version is checked to be other than "0", so the comparison is between real versions.
        ServicoWeb.parar();

        main.findViewById(R.id.btnRefresh).performClick();

        assertEquals(antes, versoes());
        assertEquals("Hospitais associados ampliam leitos de UTI", new ConteudoBO(contexto()).ConsultarPorID("14").getNome());
        assertNotEquals("0", antes.get(0));
    }

    @Test
    public void semConexaoAtualizarSoAvisa() throws Exception {
        MainActivity main = abrir(MainActivity.class, iniciarApp());
        editar("conteudo.json", "Hospitais associados", "Outro t\u00edtulo");
        // Without a connection the refresh only shows a toast and loads nothing.
        semConexao();

        main.findViewById(R.id.btnRefresh).performClick();

        assertEquals("Nenhuma conex\u00e3o encontrada. O conte\u00fado pode estar limitado.", toast());
        assertEquals("Hospitais associados ampliam leitos de UTI", new ConteudoBO(contexto()).ConsultarPorID("14").getNome());
    }

    @Test
    public void botaoAtualizarDasOutrasTelasRecarrega() throws Exception {
        iniciarApp();
        String atual = "Hospitais associados ampliam leitos de UTI";
        String[] titulos = {"Revistas", "Agenda", "Hospitais"};
        Class<?>[] telas = {DownloadActivity.class, EventosActivity.class, HospitaisActivity.class};
        // Each screen gets its own title change, chained from the previous one, so every refresh
        // must load the new title and restart that same screen.
        for (int i = 0; i < telas.length; i++) {
            Activity tela = abrir(telas[i].asSubclass(Activity.class));
            editar("conteudo.json", atual, titulos[i]);
            atual = titulos[i];

            tela.findViewById(R.id.btnRefresh).performClick();

            assertEquals("Dados atualizados com sucesso.", toast());
            assertEquals(atual, new ConteudoBO(contexto()).ConsultarPorID("14").getNome());
            assertEquals(telas[i].getName(), proxima(tela).getComponent().getClassName());
        }
    }
}
