/*
 * Exercises the hospitals screen: map markers and their info windows, filtering by type through
 * the spinner, and the list view that can centre the map on a hospital or open its site. Each test
 * starts the app with iniciarApp, opens HospitaisActivity and reads views back through three
 * helpers. The helpers fetch the map, a TextView's text and a freshly built list row.
 */
package com.pelvavio.anahp;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HospitaisTest extends TesteBase {

    /**
     * Reaches the GoogleMap through the MapFragment under R.id.map on every call, so each
     * assertion sees the map's current markers and camera rather than a copy taken earlier.
     */
    private static GoogleMap mapa(HospitaisActivity tela) {
        return ((MapFragment) tela.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static String texto(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Builds the row for posicao straight from the adapter with no recycled view, so it reflects
     * the adapter's data at the moment of the call; tests call it again after a click to see the
     * new state.
     */
    private static View linha(HospitaisActivity tela, int posicao) {
        ListView lista = (ListView) tela.findViewById(R.id.listLocais);
        return lista.getAdapter().getView(posicao, null, lista);
    }

    @Test
    public void mapaMostraUmMarcadorPorHospitalComSuaJanela() throws Exception {
        // Removes the phone text "(11) 3000-0004" from locais.json before the app loads it, so the
        // last marker is expected to show empty phone and site fields.
        editar("locais.json", "(11) 3000-0004", "");
        iniciarApp();
        HospitaisActivity hospitais = abrir(HospitaisActivity.class);
        GoogleMap mapa = mapa(hospitais);

        // Four hospitals give four markers at a starting zoom of 3, and the map button has the
        // dark green background while the map is shown.
        assertEquals(4, mapa.getMarkers().size());
        assertEquals(3f, mapa.getCameraZoom(), 0);
        assertEquals(R.drawable.button_verde_escuro, fundo(hospitais.findViewById(R.id.btnMapa)));
        Marker santaClara = mapa.getMarkers().get(0);
        assertEquals("Hospital Santa Clara", santaClara.getTitle());
        View janela = mapa.getInfoWindowAdapter().getInfoContents(santaClara);
        assertEquals("Avenida Central, 100", texto(janela, R.id.txtEndereco));
        // City and state come back with a trailing " - " separator, so the expected strings keep
        // it.
        assertEquals("S\u00e3o Paulo - ", texto(janela, R.id.txtCidade));
        assertEquals("SP - ", texto(janela, R.id.txtEstado));
        assertEquals("01310-001", texto(janela, R.id.txtCep));
        assertEquals("(11) 3000-0001", texto(janela, R.id.txtTelefone));
        assertEquals("http://santaclara.example/", texto(janela, R.id.txtSite));
        // a hospital with no phone and no site: its snippet ends with two empty fields
        View litoral = mapa.getInfoWindowAdapter().getInfoContents(mapa.getMarkers().get(3));
        assertEquals("", texto(litoral, R.id.txtTelefone));
        assertEquals("", texto(litoral, R.id.txtSite));
    }

    @Test
    public void filtroPorTipoMostraSoAquelesHospitais() {
        iniciarApp();
        HospitaisActivity hospitais = abrir(HospitaisActivity.class);
        Spinner tipo = (Spinner) hospitais.findViewById(R.id.spnOpcoes);

        // The selection reaches its listener through the main looper, which is idled before the
        // markers are counted; position 1 leaves 2 markers and position 3 leaves only Hospital
        // Litoral.
        tipo.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, mapa(hospitais).getMarkers().size());

        tipo.setSelection(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, mapa(hospitais).getMarkers().size());
        assertEquals("Hospital Litoral", mapa(hospitais).getMarkers().get(0).getTitle());
    }

    @Test
    public void listaLocalizaNoMapaEAbreOSite() {
        iniciarApp();
        HospitaisActivity hospitais = abrir(HospitaisActivity.class);

        hospitais.findViewById(R.id.btnLista).performClick();
        // The list is shown and the map hidden with INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, hospitais.findViewById(R.id.listLocais).getVisibility());
        assertEquals(View.INVISIBLE, hospitais.findViewById(R.id.map).getVisibility());
        assertEquals(4, ((ListView) hospitais.findViewById(R.id.listLocais)).getAdapter().getCount());
        assertEquals("Hospital Boa Esperan\u00e7a", texto(linha(hospitais, 2), R.id.place_title));

        // Localizar on row 2 (Hospital Boa Esperança) shows the map again and centres the camera
        // on that hospital's coordinates at zoom 15, checked to within 1e-9.
        linha(hospitais, 2).findViewById(R.id.btnLocalizar).performClick();
        assertEquals(View.VISIBLE, hospitais.findViewById(R.id.map).getVisibility());
        assertEquals(-30.0346, mapa(hospitais).getCameraTarget().latitude, 1e-9);
        assertEquals(-51.2177, mapa(hospitais).getCameraTarget().longitude, 1e-9);
        assertEquals(15f, mapa(hospitais).getCameraZoom(), 0);

        // Tapping the site text in row 1 starts an activity whose data is that hospital's URL.
        linha(hospitais, 1).findViewById(R.id.txtSite).performClick();
        assertEquals("http://valeverde.example/", proxima(hospitais).getDataString());
    }
}
