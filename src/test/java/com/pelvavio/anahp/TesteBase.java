package com.pelvavio.anahp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import servicoweb.ServicoWeb;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the web service stand-in on a fresh copy of its data (so a test may edit it) for each test,
 * and starts screens the way the app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {

    protected static File dados;

    @Before
    public void ligarServico() throws IOException {
        dados = Files.createTempDirectory("dados").toFile();
        Path origem = ServicoWeb.pastaPadrao().toPath();
        try (Stream<Path> arquivos = Files.walk(origem)) {
            for (Path arquivo : (Iterable<Path>) arquivos::iterator) {
                Files.copy(arquivo, dados.toPath().resolve(origem.relativize(arquivo).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        ServicoWeb.iniciar(dados);
    }

    @AfterClass
    public static void desligarServico() {
        ServicoWeb.parar();
    }

    protected static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher, as the user opens the app; returns the intent it starts. */
    protected static Intent iniciarApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    protected static <T extends Activity> T abrir(Class<T> tela) {
        return Robolectric.buildActivity(tela).setup().get();
    }

    protected static <T extends Activity> T abrir(Class<T> tela, Intent intent) {
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    protected static Intent proxima(Activity tela) {
        return shadowOf(tela).getNextStartedActivity();
    }

    protected static void semConexao() {
        ConnectivityManager cm = (ConnectivityManager) contexto().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Gives a data set file new content and a new version, as an edit on the service does. */
    protected static void editar(String arquivo, String de, String para) throws IOException {
        Path caminho = new File(dados, arquivo).toPath();
        long versao = caminho.toFile().lastModified();
        Files.writeString(caminho, Files.readString(caminho).replace(de, para));
        caminho.toFile().setLastModified(versao + 60000);
    }

    /** The drawable resource a view's background was made from. */
    protected static int fundo(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets background work post its result to the UI thread, for up to ten seconds. */
    protected static void esperar(java.util.function.BooleanSupplier pronto) throws InterruptedException {
        for (int i = 0; i < 200 && !pronto.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
