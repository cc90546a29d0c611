/*
 * Checks push handling. A simulated messaging broadcast is delivered through the app's receiver,
 * the service it starts is built and run by hand, and the notification that service posts is read
 * back for its text and the screen it opens. The last test instead opens a screen with a push
 * extra after editing the service's data, and checks the toast, the reloaded data and the home
 * button. Each test works on its own copy of the data folder, set up by TesteBase, so the edit
 * stays within that test.
 */
package com.pelvavio.anahp.comum;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelvavio.anahp.DownloadActivity;
import com.pelvavio.anahp.EventosActivity;
import com.pelvavio.anahp.MainActivity;
import com.pelvavio.anahp.R;
import com.pelvavio.anahp.TesteBase;
import com.pelvavio.anahp.bo.EventoBO;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends TesteBase {

    /** The push goes through the manifest's receiver; the service it starts then handles it. */
    private static Notification receber(Intent push) {
        contexto().sendBroadcast(push);
        // Runs the queued broadcast so that the receiver has started the service before it is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent servico = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), servico.getComponent().getClassName());
        // The started service is only recorded, so it is built here and onHandleIntent is called
        // directly on the test thread.
        GcmIntentService gcm = Robolectric.buildService(GcmIntentService.class, servico).create().get();
        gcm.onHandleIntent(servico);
        NotificationManager notificacoes = (NotificationManager) contexto().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(notificacoes).getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    private static Intent push(String tipoMensagem) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.pelvavio.anahp")
                .putExtra("message_type", tipoMensagem);
    }

    @Test
    public void mensagemPostaNotificacaoQueAbreATelaDoTipo() {
        Notification notificacao = receber(push("gcm").putExtra("message", "Nova edi\u00e7\u00e3o da Panorama").putExtra("type", "3"));

        assertEquals("Anahp", shadowOf(notificacao).getContentTitle());
        assertEquals("Nova edi\u00e7\u00e3o da Panorama", shadowOf(notificacao).getContentText());
        Intent aberta = shadowOf(notificacao.contentIntent).getSavedIntent();
        assertEquals(DownloadActivity.class.getName(), aberta.getComponent().getClassName());
        assertEquals("Nova edi\u00e7\u00e3o da Panorama", aberta.getStringExtra("push"));
    }

    @Test
    public void erroDeEnvioAbreAHome() {
        // The send_error kind carries no message or type, and the test expects it to lead to the
        // home screen.
        Notification notificacao = receber(push(com.google.android.gms.gcm.GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR));

        Intent aberta = shadowOf(notificacao.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), aberta.getComponent().getClassName());
    }

    @Test
    public void telaAbertaPeloPushAtualizaMostraOTextoEMarcaAHome() throws Exception {
        // The app starts before the edit, so editar's one-minute later modification time makes
        // versao report a newer EVENTO version than the one seen at start.
        iniciarApp();
        editar("evento.json", "F\u00f3rum de Gest\u00e3o Hospitalar", "F\u00f3rum Nacional de Gest\u00e3o");

        EventosActivity eventos = abrir(EventosActivity.class,
                new Intent(contexto(), EventosActivity.class).putExtra("push", "Inscri\u00e7\u00f5es abertas"));

        assertEquals("Inscri\u00e7\u00f5es abertas", toast());
        // Reads the stored event through EventoBO, so this passes only if opening the screen
        // reloaded the edited file.
        assertEquals("F\u00f3rum Nacional de Gest\u00e3o", new EventoBO(contexto()).ConsultarPorID("31").getTitulo());
        assertEquals(R.drawable.home_i, fundo(eventos.findViewById(R.id.btnHome)));
    }
}
