/*
 * Tests the "Mais" menu and the screens it leads to: each menu button opening its activity, the
 * talks buttons hidden by the CONAHP config, the contact form's validation and delivery, and the
 * fair entrance picker with its route screen. The contact test reads ServicoWeb.contatos, a list
 * of maps keyed by field name, to see what the service received.
 */
package com.pelvavio.anahp;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;

import java.util.Map;

import servicoweb.ServicoWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaisTest extends TesteBase {

    @Test
    public void maisAbreCadaTela() {
        iniciarApp();
        MaisActivity mais = abrir(MaisActivity.class);
        // Buttons come in pairs that open the same screen, so button i is matched with telas[i /
        // 2]; for example btnContato2 at index 7 expects telas[3], ContatoActivity.
        int[] botoes = {R.id.btnNoticias, R.id.btnNoticias2, R.id.btnMembros, R.id.btnMembros2, R.id.btnSalaImp,
                R.id.btnSalaImp2, R.id.btnContato, R.id.btnContato2, R.id.btnPalestras, R.id.btnPalestras2};
        Class<?>[] telas = {NoticiasActivity.class, LoginActivity.class, ReleasesActivity.class, ContatoActivity.class, PalestrasActivity.class};

        for (int i = 0; i < botoes.length; i++) {
            assertEquals(View.VISIBLE, mais.findViewById(botoes[i]).getVisibility());
            mais.findViewById(botoes[i]).performClick();
            assertEquals(telas[i / 2].getName(), proxima(mais).getComponent().getClassName());
        }
    }

    @Test
    public void palestrasSoAparecemComAConfigConahp() throws Exception {
        // Setting the CONAHP flag to "N" in config.json before start-up hides both talks buttons;
        // they stay in the layout as INVISIBLE.
        editar("config.json", "\"CONAHP\": \"S\"", "\"CONAHP\": \"N\"");
        iniciarApp();
        MaisActivity mais = abrir(MaisActivity.class);

        assertEquals(View.INVISIBLE, mais.findViewById(R.id.btnPalestras).getVisibility());
        assertEquals(View.INVISIBLE, mais.findViewById(R.id.btnPalestras2).getVisibility());
    }

    @Test
    public void contatoValidaEnviaEMostraAResposta() {
        iniciarApp();
        ContatoActivity contato = abrir(ContatoActivity.class);
        EditText nome = (EditText) contato.findViewById(R.id.txtNome);
        EditText email = (EditText) contato.findViewById(R.id.txtEmail);
        EditText mensagem = (EditText) contato.findViewById(R.id.txtMensagem);
        // Only the e-mail is filled, so the first send stops at the empty name.
        email.setText("joao@hospital.example");

        contato.findViewById(R.id.btnEnviar).performClick();
        assertEquals("Preencha o campo nome", nome.getError());
        nome.setText("Jo\u00e3o");
        mensagem.setText("Quero associar meu hospital.");
        // An address with nothing after the @ is rejected, and nothing reaches the service.
        email.setText("joao@");
        contato.findViewById(R.id.btnEnviar).performClick();
        assertEquals("e-mail inv\u00e1lido", email.getError());
        assertTrue(ServicoWeb.contatos.isEmpty());

        email.setText("joao@hospital.example");
        contato.findViewById(R.id.btnEnviar).performClick();

        assertEquals("Sua mensagem foi enviada com sucesso.", toast());
        Map<String, String> recebido = ServicoWeb.contatos.get(0);
        assertEquals("Jo\u00e3o", recebido.get("nome"));
        assertEquals("joao@hospital.example", recebido.get("email"));
        assertEquals("Quero associar meu hospital.", recebido.get("mensagem"));
    }

    @Test
    public void naFeiraCadaEntradaMostraSuaImagemEOCaminho() {
        // The fair screen is opened without starting the app first, so it needs no synced content.
        NaFeiraActivity feira = abrir(NaFeiraActivity.class);
        Spinner entrada = (Spinner) feira.findViewById(R.id.spnOpcoes);
        int[] imagens = {R.drawable.entrada_1, R.drawable.entrada_2, R.drawable.entrada_3,
                R.drawable.entrada_4, R.drawable.entrada_5, R.drawable.entrada_6};

        // Walks from the last position down, so every setSelection differs from the item already
        // selected (position 0 at start) and the listener runs each time.
        for (int i = imagens.length - 1; i >= 0; i--) {
            entrada.setSelection(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(imagens[i], fundo(feira.findViewById(R.id.imgEntrada)));
        }
        // Position 5 is chosen again after the loop ended at 0; the route intent then carries
        // entrance "6", one more than the position, and CaminhoActivity shows caminho_6.
        entrada.setSelection(5);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        feira.findViewById(R.id.btnComoChegar).performClick();

        Intent caminho = proxima(feira);
        assertEquals("6", caminho.getStringExtra("entrada"));
        CaminhoActivity rota = abrir(CaminhoActivity.class, caminho);
        assertEquals(R.drawable.caminho_6, fundo(rota.findViewById(R.id.imgCaminho)));
    }
}
