/*
 * Starts the local web service from its default data folder, then launches the app the way a
 * device does. The Intent the splash screen starts is handed to MainActivity. It prints the home
 * screen's highlight, each news row, the magazine and whether three shortcuts show, and the
 * service is stopped whatever happens.
 */
package com.pelvavio.anahp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import servicoweb.ServicoWeb;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: with the web service stand-in up (data folder stubs/dados, or -Dstubs.dados), opens
 * the launcher under Robolectric and prints what the home screen then shows.
 * Run: mvn -q test -Dtest=IniciarApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        ServicoWeb.iniciar(ServicoWeb.pastaPadrao());
        try {
            // getNextStartedActivity returns the Intent the splash recorded after setup() ran it
            // through create, start and resume.
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent home = shadowOf(splash).getNextStartedActivity();
            // Building MainActivity from the splash's Intent gives it the same extras a real
            // launch would.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();

            System.out.println("== Home (" + main.getLocalClassName() + ") ==");
            System.out.println("Destaque: " + texto(main, R.id.txtChapeuNoticia) + texto(main, R.id.txtDataNoticia)
                    + " - " + texto(main, R.id.txtTituloNoticia));
            ListView lista = (ListView) main.findViewById(R.id.listNoticias);
            for (int i = 0; i < lista.getAdapter().getCount(); i++) {
                // A null convertView makes the adapter inflate a fresh row each time, so rows can
                // be read without laying out the ListView.
                View linha = lista.getAdapter().getView(i, null, lista);
                System.out.println("Not\u00edcia: " + texto(linha, R.id.txtData) + " - " + texto(linha, R.id.txtTitulo));
            }
            System.out.println("Revista: " + texto(main, R.id.txtNomeRevista) + " (" + texto(main, R.id.txtMes) + ")");
            for (int id : new int[]{R.id.btnLocalize, R.id.btnProgramacao, R.id.btnProgramacaoConahp}) {
                View botao = main.findViewById(id);
                // Each shortcut view must be a TextView or a subclass, or this cast throws
                // ClassCastException.
                System.out.println("Atalho " + ((TextView) botao).getText() + ": "
                        + (botao.getVisibility() == View.VISIBLE ? "vis\u00edvel" : "oculto"));
            }
        } finally {
            // In finally so the service is shut even when a lookup or cast above throws.
            ServicoWeb.parar();
        }
    }

    /**
     * Activity and View share no type that declares findViewById, hence this overload and the
     * next.
     */
    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }
}
