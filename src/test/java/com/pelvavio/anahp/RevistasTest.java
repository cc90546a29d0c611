/*
 * Tests the magazines and member files. For magazines, it covers categories in the download list,
 * downloading a PDF to storage, opening or deleting it, and the online-version link. It also
 * covers member login and the internal files it opens, and opening a file with no local copy and
 * no connection. DownloadBO records each magazine's storage path, which decides whether a row
 * shows Download or Abrir and Apagar.
 */
package com.pelvavio.anahp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.pelvavio.anahp.bo.DownloadBO;

import org.junit.Test;

import java.io.File;

import servicoweb.ServicoWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RevistasTest extends TesteBase {

    private static View linha(DownloadActivity tela, int posicao) {
        ListView lista = (ListView) tela.findViewById(R.id.listRevistas);
        return lista.getAdapter().getView(posicao, null, lista);
    }

    /**
     * Changes the category and idles the main looper, so the list is refilled before the caller
     * counts rows.
     */
    private static void categoria(DownloadActivity tela, int posicao) {
        ((Spinner) tela.findViewById(R.id.spnOpcoes)).setSelection(posicao);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void cadaCategoriaListaSuasRevistas() {
        iniciarApp();
        DownloadActivity revistas = abrir(DownloadActivity.class);
        ListView lista = (ListView) revistas.findViewById(R.id.listRevistas);

        // The first category holds two magazines, the second and third one each, and the sixth
        // none.
        assertEquals(2, lista.getAdapter().getCount());
        categoria(revistas, 1);
        assertEquals(1, lista.getAdapter().getCount());
        categoria(revistas, 2);
        assertEquals(1, lista.getAdapter().getCount());
        categoria(revistas, 5);
        assertEquals(0, lista.getAdapter().getCount());
    }

    @Test
    public void baixarAbrirEApagarUmaRevista() throws Exception {
        iniciarApp();
        DownloadActivity revistas = abrir(DownloadActivity.class);
        assertEquals(View.GONE, linha(revistas, 0).findViewById(R.id.btnAbrir).getVisibility());

        // The download runs off the main thread, so the test waits until the PDF viewer intent has
        // been started.
        linha(revistas, 0).findViewById(R.id.btnDownload).performClick();
        esperar(() -> shadowOf(revistas).peekNextStartedActivity() != null);

        Intent leitor = proxima(revistas);
        assertEquals("application/pdf", leitor.getType());
        File pdf = new File(leitor.getData().getPath());
        assertTrue(pdf.length() > 0);
        // The progress dialog ends at the file length in bytes, and DownloadBO stores the absolute
        // path for magazine 48.
        assertEquals(pdf.length(), revistas.downloadProgressDialog.getProgress());
        assertEquals(pdf.getAbsolutePath(), new DownloadBO(contexto()).ConsultarPorID("48").getPath_storage());
        View baixada = linha(revistas, 0);
        assertEquals(View.GONE, baixada.findViewById(R.id.btnDownload).getVisibility());

        baixada.findViewById(R.id.btnAbrir).performClick();
        assertEquals(Uri.fromFile(pdf), proxima(revistas).getData());

        // Apagar deletes the file and stores an empty path, which brings the Download button back.
        baixada.findViewById(R.id.btnApagar).performClick();
        assertFalse(pdf.exists());
        assertEquals("", new DownloadBO(contexto()).ConsultarPorID("48").getPath_storage());
        assertEquals(View.VISIBLE, linha(revistas, 0).findViewById(R.id.btnDownload).getVisibility());
    }

    @Test
    public void versaoOnlineAbreOEnderecoOuAvisaQueNaoHa() {
        iniciarApp();
        DownloadActivity revistas = abrir(DownloadActivity.class);

        linha(revistas, 0).findViewById(R.id.btnOnline).performClick();
        Intent online = proxima(revistas);
        assertEquals(Intent.ACTION_VIEW, online.getAction());
        assertEquals("http://leitura.example/panorama-48", online.getDataString());

        // Row 1 has no online address, so no activity starts and a toast explains why.
        linha(revistas, 1).findViewById(R.id.btnOnline).performClick();
        assertNull(proxima(revistas));
        assertTrue(toast().startsWith("Vers\u00e3o on-line n\u00e3o dispon\u00edvel"));
    }

    /**
     * Logs in as a member would: Membros on the Mais screen opens LoginActivity, then the fields
     * are filled and Entrar is clicked.
     */
    private static LoginActivity entrar(String email, String senha) {
        MaisActivity mais = abrir(MaisActivity.class);
        mais.findViewById(R.id.btnMembros).performClick();
        LoginActivity login = abrir(LoginActivity.class, proxima(mais));
        ((EditText) login.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.txtSenha)).setText(senha);
        login.findViewById(R.id.btnEntrar).performClick();
        return login;
    }

    @Test
    public void membroEntraVeOsArquivosEAbreUm() {
        iniciarApp();
        LoginActivity login = entrar("membro@hospital.example", "segredo123");

        DownloadInternoActivity arquivos = abrir(DownloadInternoActivity.class, proxima(login));
        ListView lista = (ListView) arquivos.findViewById(R.id.listArquivos);
        assertEquals(2, lista.getAdapter().getCount());
        // Clicking item 1 hands that file's URL to the next screen as the "pdf" extra.
        lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, 1);
        Intent abrirPdf = proxima(arquivos);
        assertEquals("http://app.example/arquivos/ata-assembleia.pdf", abrirPdf.getStringExtra("pdf"));

        // OpenPdfActivity saves the file under Anahp/Arquivos with the URL's file name, starts the
        // viewer and finishes itself.
        OpenPdfActivity pdf = abrir(OpenPdfActivity.class, abrirPdf);
        Intent leitor = proxima(pdf);
        assertEquals("application/pdf", leitor.getType());
        assertTrue(new File(leitor.getData().getPath()).getPath().endsWith("/Anahp/Arquivos/ata-assembleia.pdf"));
        assertTrue(new File(leitor.getData().getPath()).length() > 0);
        assertTrue(pdf.isFinishing());
    }

    @Test
    public void senhaErradaMostraAMensagemDoServico() {
        iniciarApp();
        LoginActivity login = entrar("membro@hospital.example", "errada");

        assertNull(proxima(login));
        assertEquals("E-mail ou senha inv\u00e1lidos.", toast());
    }

    @Test
    public void campoVazioOuEmailMalFormadoNaoEnvia() {
        iniciarApp();
        LoginActivity login = entrar("membro@hospital.example", "");
        assertEquals("Preencha o campo senha", ((EditText) login.findViewById(R.id.txtSenha)).getError());

        // Validation errors stop the request, so no screen opens and no toast appears.
        login = entrar("membro.hospital.example", "segredo123");
        assertEquals("e-mail inv\u00e1lido", ((EditText) login.findViewById(R.id.txtEmail)).getError());
        assertNull(proxima(login));
        assertNull(toast());
    }

    @Test
    public void arquivoSemCopiaESemConexaoAvisa() {
        // The service is stopped and there is no connection, and this file was never downloaded.
        ServicoWeb.parar();
        semConexao();
        OpenPdfActivity pdf = abrir(OpenPdfActivity.class,
                new Intent(contexto(), OpenPdfActivity.class).putExtra("pdf", "http://app.example/arquivos/estatuto.pdf"));

        assertNull(proxima(pdf));
        assertNotNull(toast());
        assertTrue(toast().startsWith("Voc\u00ea ainda n\u00e3o baixou este arquivo"));
    }
}
