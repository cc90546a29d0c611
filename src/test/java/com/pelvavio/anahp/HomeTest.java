/*
 * Checks the home screen and the screens reached from it against the service data, editing a data
 * file first where a case needs it. It covers the highlighted news with its list and magazine, and
 * a config flag hiding a shortcut. It also covers the fallback when nothing is highlighted, the
 * tab bar with its current-tab drawables, the full news and release lists, and the HTML the detail
 * screen builds for each content type.
 */
package com.pelvavio.anahp;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends TesteBase {

    /**
     * Takes a View, so it reads from a list row as well as from the activity's decor view.
     */
    private static String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static View linha(ListView lista, int posicao) {
        return lista.getAdapter().getView(posicao, null, lista);
    }

    /**
     * Rebuilds the row for the click, so the listener receives a freshly inflated view at that
     * position.
     */
    private static void tocar(ListView lista, int posicao) {
        lista.performItemClick(linha(lista, posicao), posicao, posicao);
    }

    /**
     * Fully qualified class name of the started component, compared with getName() of the expected
     * screen.
     */
    private static String alvo(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void homeMostraDestaqueNoticiasRevistaEAtalhosQueAbremSuasTelas() throws Exception {
        // a highlighted press release does not take the news highlight
        editar("release.json", "\"DESTAQUE\": \"N\"", "\"DESTAQUE\": \"S\"");
        // iniciarApp returns the Intent the splash started; opening MainActivity with it matches a
        // real launch.
        MainActivity main = abrir(MainActivity.class, iniciarApp());
        View tela = main.getWindow().getDecorView();

        assertEquals("Hospitais associados ampliam leitos de UTI", texto(tela, R.id.txtTituloNoticia));
        // The chapeu is shown followed by " | ", so "Gestão" reads "Gestão | ".
        assertEquals("Gest\u00e3o | ", texto(tela, R.id.txtChapeuNoticia));
        assertEquals("10/12/2026", texto(tela, R.id.txtDataNoticia));
        ListView lista = (ListView) main.findViewById(R.id.listNoticias);
        // Three rows besides the highlight; the row at 1 shows its start and end dates joined with
        // " a ".
        assertEquals(3, lista.getAdapter().getCount());
        assertEquals("01/12/2026 a 03/12/2026", texto(linha(lista, 1), R.id.txtData));
        assertEquals("Panorama 48", texto(tela, R.id.txtNomeRevista));

        // Both the highlight's title and its cover open news 14, while row 0 of the list opens 13.
        main.findViewById(R.id.txtTituloNoticia).performClick();
        assertEquals("14", proxima(main).getStringExtra("id"));
        main.findViewById(R.id.imgCapaNoticia).performClick();
        assertEquals("14", proxima(main).getStringExtra("id"));
        tocar(lista, 0);
        Intent detalhe = proxima(main);
        assertEquals(ConteudoActivity.class.getName(), alvo(detalhe));
        assertEquals("13", detalhe.getStringExtra("id"));

        // Shortcut buttons and their target screens pair by index, so both arrays must keep the
        // same order and length.
        int[] botoes = {R.id.btnAbrir, R.id.btnLocalize, R.id.btnProgramacao, R.id.btnProgramacaoConahp};
        Class<?>[] telas = {DownloadActivity.class, NaFeiraActivity.class, ProgramacaoActivity.class, PalestrasActivity.class};
        for (int i = 0; i < botoes.length; i++) {
            assertEquals(View.VISIBLE, main.findViewById(botoes[i]).getVisibility());
            main.findViewById(botoes[i]).performClick();
            assertEquals(telas[i].getName(), alvo(proxima(main)));
        }
    }

    @Test
    public void configDesligadaEscondeOAtalho() throws Exception {
        // Switching ESTANDE off makes btnLocalize INVISIBLE, which keeps its space in the layout,
        // while btnProgramacao stays visible.
        editar("config.json", "\"ESTANDE\": \"S\"", "\"ESTANDE\": \"N\"");
        MainActivity main = abrir(MainActivity.class, iniciarApp());

        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnLocalize).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnProgramacao).getVisibility());
    }

    @Test
    public void semDestaqueAMaisRecenteSobeESaiDaLista() throws Exception {
        // With no news flagged, the newest item takes the highlight (here the same title as
        // before) and leaves the list, which drops to two rows.
        editar("conteudo.json", "\"DESTAQUE\": \"S\"", "\"DESTAQUE\": \"N\"");
        MainActivity main = abrir(MainActivity.class, iniciarApp());

        assertEquals("Hospitais associados ampliam leitos de UTI", ((TextView) main.findViewById(R.id.txtTituloNoticia)).getText().toString());
        assertEquals(2, ((ListView) main.findViewById(R.id.listNoticias)).getAdapter().getCount());
    }

    @Test
    public void menuAbreAsAbasEDestacaAAtual() {
        MainActivity main = abrir(MainActivity.class, iniciarApp());
        // fundo gives the background drawable ID; the current tab uses its "_c" variant, e.g.
        // home_c on the home screen.
        assertEquals(R.drawable.home_c, fundo(main.findViewById(R.id.btnHome)));

        main.findViewById(R.id.btnAgenda).performClick();
        assertEquals(EventosActivity.class.getName(), alvo(proxima(main)));
        // Switching tabs finishes the current screen, so it leaves the back stack.
        assertTrue(main.isFinishing());

        EventosActivity eventos = abrir(EventosActivity.class);
        assertEquals(R.drawable.agenda_c, fundo(eventos.findViewById(R.id.btnAgenda)));
        assertEquals(R.drawable.home, fundo(eventos.findViewById(R.id.btnHome)));
        // The current tab's label also turns cinza_escuro.
        assertEquals(contexto().getColor(R.color.cinza_escuro), ((TextView) eventos.findViewById(R.id.btnAgenda2)).getCurrentTextColor());
        // Tabs and target screens pair by index, like the shortcut arrays above.
        int[] abas = {R.id.btnHospitais, R.id.btnRevistas, R.id.btnMais, R.id.btnHome};
        Class<?>[] telas = {HospitaisActivity.class, DownloadActivity.class, MaisActivity.class, MainActivity.class};
        for (int i = 0; i < abas.length; i++) {
            eventos.findViewById(abas[i]).performClick();
            assertEquals(telas[i].getName(), alvo(proxima(eventos)));
        }

        MaisActivity mais = abrir(MaisActivity.class);
        assertEquals(R.drawable.mais_c, fundo(mais.findViewById(R.id.btnMais)));
        mais.findViewById(R.id.btnHospitais).performClick();
        assertEquals(HospitaisActivity.class.getName(), alvo(proxima(mais)));
        assertTrue(mais.isFinishing());
    }

    @Test
    public void noticiasListaTodasEAbreODetalhe() {
        iniciarApp();
        NoticiasActivity noticias = abrir(NoticiasActivity.class);
        ListView lista = (ListView) noticias.findViewById(R.id.listNoticias);

        // This screen lists all five news items, the highlighted one included at row 0; the last
        // row is news 10.
        assertEquals(5, lista.getAdapter().getCount());
        assertEquals("Hospitais associados ampliam leitos de UTI", texto(linha(lista, 0), R.id.txtTitulo));
        assertEquals("01/12/2026 a 03/12/2026", texto(linha(lista, 2), R.id.txtData));
        tocar(lista, 4);
        Intent detalhe = proxima(noticias);
        assertEquals(ConteudoActivity.class.getName(), alvo(detalhe));
        assertEquals("10", detalhe.getStringExtra("id"));
    }

    @Test
    public void releasesListaEAbreODetalhe() {
        iniciarApp();
        ReleasesActivity releases = abrir(ReleasesActivity.class);
        ListView lista = (ListView) releases.findViewById(R.id.listReleases);

        // Two releases: row 0 carries the chapeu "Imprensa" and row 1 opens release 20.
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Imprensa", texto(linha(lista, 0), R.id.txtChapeu));
        tocar(lista, 1);
        assertEquals("20", proxima(releases).getStringExtra("id"));
    }

    /**
     * Opens the detail for the Intent and returns the HTML it last passed to loadDataWithBaseURL;
     * webView is read directly as a field of ConteudoActivity.
     */
    private static String html(Intent intent) {
        ConteudoActivity detalhe = abrir(ConteudoActivity.class, intent);
        return shadowOf(detalhe.webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void detalheMostraORegistroDeCadaTipo() {
        iniciarApp();
        // The news and release Intents carry no tipo extra, while the event and programme ones set
        // "evento" and "programacao".
        Intent noticia = new Intent(contexto(), ConteudoActivity.class).putExtra("id", "12");
        Intent release = new Intent(contexto(), ConteudoActivity.class).putExtra("id", "21");
        Intent evento = new Intent(contexto(), ConteudoActivity.class).putExtra("id", "31").putExtra("tipo", "evento");
        Intent programacao = new Intent(contexto(), ConteudoActivity.class).putExtra("id", "2").putExtra("tipo", "programacao");

        assertTrue(html(noticia).contains("<h1>Semin\u00e1rio de qualidade e seguran\u00e7a do paciente</h1>"));
        assertTrue(html(noticia).contains("01/12/2026 a 03/12/2026"));
        assertTrue(html(release).contains("Associa\u00e7\u00e3o divulga dados do setor hospitalar privado"));
        assertTrue(html(evento).contains("<h1>F\u00f3rum de Gest\u00e3o Hospitalar</h1>"));
        // Event dates render as start, " a ", end, " às ", then horario with a trailing h, e.g.
        // 15/03/2030 a 16/03/2030 às 09:00h.
        assertTrue(html(evento).contains("15/03/2030 a 16/03/2030 \u00e0s 09:00h"));
        assertTrue(html(programacao).contains("<h1>Painel: financiamento da sa\u00fade</h1>"));
    }
}
