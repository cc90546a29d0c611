/*
 * Shows the places returned by LocalBO either as markers on a Google map or as rows of a list,
 * filtered by the member type chosen in the spinner. onCreate wires up the refresh button,
 * spinner, menu fragment, map and the two view-toggle buttons, then draws the map once. After
 * that, every spinner change or toggle press re-queries LocalBO through GetTipoConsulta and
 * rebuilds whichever view is showing. The map and the list share one screen area: each loader sets
 * the map view's visibility and height and restyles both toggle buttons so the active one stands
 * out. Marker info windows rebuild place details from a delimited snippet string, while
 * ClickLocalizar and ClickOpenSite read values back from the text views around the clicked view.
 */
package com.pelvavio.anahp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelvavio.anahp.bo.LocalBO;
import com.pelvavio.anahp.comum.BaseConteudo;
import com.pelvavio.anahp.comum.ImageDownloader;
import com.pelvavio.anahp.dto.LocalMapDTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HospitaisActivity extends Activity{
	/**
	 * Fallback camera centre, in degrees of latitude and longitude, used when no last known
	 * location can be read.
	 */
	private LatLng LocationBrazil = new LatLng(-15.127750417479286, -53.18050174999996);
	private GoogleMap map;
	private Button btnLista;
	private Button btnMapa;
	private ListView listLocais;
	private View frag;	
	private LocalBO elementoBO;
	/**
	 * Spinner labels; their positions 0 to 3 are what GetTipoConsulta maps to query codes, so
	 * reordering them changes the filter each label applies.
	 */
	private static final String[] opcoes = {"Todos", "Associados Titulares", "Associados", "Afiliados"};
	Spinner spinner;
	LocationManager mLocationManager;
	/**
	 * Connection state is read once in onCreate and used by the refresh handler; it is only read
	 * again because that handler restarts the activity.
	 */
	Boolean conexao = false;
	private ImageDownloader mDownload=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospitais);	
		
		// permitAll lifts the thread policy, so disk or network work run on the main thread,
		// including anything done by the refresh below, is not flagged by StrictMode.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		//verifica se a conexão com a internet está ativa
		conexao =verificaConexao();
		
		ImageButton btnRefresh = (ImageButton) findViewById(R.id.btnRefresh);
		btnRefresh.setClickable(true);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The data refresh only runs when conexao was true at creation; in both cases a
				// toast reports the outcome before the restart.
				BaseConteudo obj = new BaseConteudo();
				if (conexao){
					obj.AtualizarDados(HospitaisActivity.this);
					Toast.makeText(getApplicationContext(), "Dados atualizados com sucesso.", Toast.LENGTH_LONG).show();
				}
				else {
					Toast.makeText(getApplicationContext(), "Nenhuma conexão encontrada. O conteúdo pode estar limitado.", Toast.LENGTH_LONG).show();
				}
                // Starts this screen again with its original intent so the views are rebuilt from
                // the refreshed data, and closes this instance.
                startActivity(getIntent());
                finish();
				
			}
		});
	
		// The spinner must be set up before the CarregaLocaisMapa call at the end of onCreate,
		// since GetTipoConsulta reads its selected position.
		spinner=(Spinner) findViewById(R.id.spnOpcoes);
		CarregaSpinner();
		
		// Adds the menu fragment into its container; commit schedules the add rather than running
		// it at once.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		MenuFragment fragment = new MenuFragment();
	    fragmentTransaction.add(R.id.my_fragment_menu, fragment);
		fragmentTransaction.commit();
	    	    
	    // elementoBO and listLocais must exist before either loader runs.
	    elementoBO = new LocalBO(this);
	    listLocais = (ListView)findViewById(R.id.listLocais);
				
		frag = findViewById(R.id.map);
		// The map view and the MapFragment are the same element: frag is used to show, hide and
		// resize it, and map is used to draw on it.
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		btnMapa = (Button)findViewById(R.id.btnMapa);
		btnLista = (Button)findViewById(R.id.btnLista);
		
		btnMapa.setClickable(true);
		btnMapa.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v){
						CarregaLocaisMapa();
						
					}
				});
		btnLista.setClickable(true);
		btnLista.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v){
						CarregaLocaisLista();
					}
				});
		
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		map.setMyLocationEnabled(true);
		map.getUiSettings().setMyLocationButtonEnabled(true);
		map.getUiSettings().setCompassEnabled(true);
		map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			
		    @Override
		    public View getInfoWindow(Marker arg0) {
		    	// Returning null keeps the default window frame and makes the map ask
		    	// getInfoContents for the body.
		    	return null;
		    }
		 
		    @Override
		    public View getInfoContents( Marker marker ) {
		    
		    // The same layout serves list rows in ListViewAdapterLocais; here only the fields the
		    // snippet carries are filled.
		    View v = getLayoutInflater().inflate(R.layout.info_window_layout, null);
	 
	        TextView title  = (TextView) v.findViewById(R.id.place_title);
	 
		    ImageView place_icon = (ImageView) v.findViewById(R.id.place_icon);
			TextView txtEndereco = (TextView)v.findViewById(R.id.txtEndereco);
			TextView txtCidade = (TextView)v.findViewById(R.id.txtCidade);
			TextView txtEstado = (TextView)v.findViewById(R.id.txtEstado);
			TextView txtCep = (TextView)v.findViewById(R.id.txtCep);
			TextView txtTelefone = (TextView)v.findViewById(R.id.txtTelefone);
			TextView txtSite = (TextView)v.findViewById(R.id.txtSite);
			Button btnLocalizar = (Button)v.findViewById(R.id.btnLocalizar);
            // The snippet built in CarregaLocaisMapa holds logo, address, city, state, postcode,
            // phone and site separated by "%#". Field 0 is the logo, and its last path segment
            // names the cached image file, e.g. "x/y/logo.png" gives "logo.png".
            String name=marker.getSnippet().split("%#")[0];
            String[] nome = name.split("/");
            String nomedaimg = nome[nome.length-1];

            String destino = getExternalCacheDir().toString();
            String nomedopasta = "Anahp";
            File tentar = new File(destino);

            // Images are looked up under the external cache folder in Anahp/Images; mkdirs creates
            // that path if absent and changes nothing if it already exists.
            File novosub = new File(tentar.getAbsolutePath()+"/"+nomedopasta+"/Images");
            novosub.mkdirs();

            File f = new File(novosub,nomedaimg);
            Bitmap bitmap=null;
            // Only an image already in that folder is shown; if the file is missing the icon keeps
            // its layout default, and a failed decode leaves bitmap null, which clears the icon.
            if(f.exists()){
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                try
                {
                    //BUSCA PELA IMAGEM NO DIRETORIO ONDE É ARMAZENADO
                    FileInputStream entrada = new FileInputStream(f);
                    bitmap = BitmapFactory.decodeStream(entrada,null ,options);
                    entrada.close();
                }
                catch (IOException e){
                    e.printStackTrace();
                    }
                place_icon.setImageBitmap(bitmap);
            }
	 
		    title.setText(marker.getTitle());	    
		    // Indexes 1 to 5 follow the snippet order; city and state get the same " - " suffix
		    // that CarregaLocaisLista adds for list rows.
		    txtEndereco.setText(marker.getSnippet().split("%#", -1)[1]);
		    txtCidade.setText(marker.getSnippet().split("%#", -1)[2] + " - ");
		    txtEstado.setText(marker.getSnippet().split("%#", -1)[3] + " - ");
		    txtCep.setText(marker.getSnippet().split("%#", -1)[4]);	
		    txtTelefone.setText(marker.getSnippet().split("%#", -1)[5]);
		    // The limit -1 keeps trailing empty fields, so an empty phone or site reads as "".
		    if (marker.getSnippet().split("%#", -1).length > 6){
		    	txtSite.setText(marker.getSnippet().split("%#", -1)[6]);
		    }
		    else
		    {
		    	txtSite.setText("");
		    }
		    // INVISIBLE hides the locate button inside the map window but keeps its space in the
		    // layout.
		    btnLocalizar.setVisibility(View.INVISIBLE);
	    
	    return v;
		    
		    }
		});
		
		// The screen opens in map mode.
		CarregaLocaisMapa();	
	}
	  
	 /**
	  * Registers the selection listener and installs an adapter that draws both the closed spinner
	  * and its dropdown items in dark green at size 18.
	  */
	 public void CarregaSpinner(){
		 
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {				
				@Override
				public void onItemSelected(AdapterView parent, View view, final int position, long id) {
					// Reload whichever of map or list is showing with the new filter.
					if (frag.getVisibility() == View.VISIBLE)
				    	CarregaLocaisMapa();
				    else
				    	CarregaLocaisLista();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
					
				}
			}); 
			
		      
		  ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, opcoes){
			  public View getView(int position, View convertView, android.view.ViewGroup parent) {
			        TextView v = (TextView) super.getView(position, convertView, parent);
			        v.setTextColor(getResources().getColor(R.color.verde_escuro));
			        v.setTextSize(18);
			        return v;
			    }
			  public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
			        TextView v = (TextView) super.getDropDownView(position, convertView, parent);
			        v.setTextColor(getResources().getColor(R.color.verde_escuro));
			        v.setTextSize(18);
			        return v;
			    }
			};
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter1);
	 }
	 
	 /**
	  * Maps the spinner position to the type code passed to LocalBO.Consultar: 1 gives "T", 2
	  * gives "A" and 3 gives "F". Position 0, and any other value such as -1 when nothing is
	  * selected, gives the empty string.
	  */
	 private String GetTipoConsulta(){
		int opcao = spinner.getSelectedItemPosition(); 
	    String s="";
		switch(opcao){
	    case 0:
	    	s="";
	    break;
	    
	    case 1:
	    	s="T";
	    break;
	    
	    case 2:
	    	s="A";
	    break;
	    
	    case 3:
	    	s="F";
	    break;
	   }
		
		return s;
	 }
	 
	 /**
	  * Queries places for the current filter, redraws every marker, then switches the screen to
	  * map mode.
	  */
	 private void CarregaLocaisMapa(){

		List<LocalMapDTO> retorno= elementoBO.Consultar(GetTipoConsulta());
		
		// Clearing first stops markers from an earlier filter from staying on the map.
		map.clear();
		
		for (LocalMapDTO local : retorno) 
		{
			// The LatLng is built from the stored coordinates before the marker uses it as its
			// position.
			local.setLocalizacao(new LatLng(local.getLatitude(), local.getLongitude()));			
			// Field order here must match the split indexes in getInfoContents.
			MarkerOptions mark = new MarkerOptions().position(local.getLocalizacao()).title(local.getNome()).snippet(local.getLogo().toString() + "%#" + local.getEndereco().toString()+"%#"+local.getCidade().toString()+"%#"+local.getEstado().toString()+"%#"+local.getCep().toString()+"%#"+local.getTelefone().toString()+"%#"+local.getSite().toString());
			map.addMarker(mark);
		}
		
		// A null result from getLastKnownLocation throws on getLatitude and is caught, so the
		// camera falls back to LocationBrazil.
		try{
			Location location = getLastKnownLocation();
			LatLng LocalAtual = new LatLng(location.getLatitude(), location.getLongitude());	
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(LocalAtual, 15));
		}
		catch(Exception e){
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(LocationBrazil, 15));	
		}
		
		// Starting from zoom 15 at the chosen centre, the camera animates out to zoom 3 over 2000
		// ms around that same point.
		map.animateCamera(CameraUpdateFactory.zoomTo(3), 2000, null);
		
		// setBackground exists only from API 16 (Jelly Bean), so older devices use the deprecated
		// setBackgroundDrawable instead.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			 SetBackgroundDrawableButtonVerdeBraco();
		else
			 SetBackgroundButtonVerdeBraco();
		
		btnMapa.setTextColor(this.getResources().getColor(R.color.branco));
		btnLista.setTextColor(this.getResources().getColor(R.color.verde_escuro));
		frag.setVisibility(View.VISIBLE);
		listLocais.setVisibility(View.INVISIBLE);
		// Restores full size, undoing the zero height that CarregaLocaisLista gives the map.
		frag.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	 }
	 
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void SetBackgroundButtonVerdeBraco(){
		btnMapa.setBackground(this.getResources().getDrawable(R.drawable.button_verde_escuro));
		btnLista.setBackground(this.getResources().getDrawable(R.drawable.button_braco_verde));
	}
	
	@SuppressWarnings("deprecation")
	private void SetBackgroundDrawableButtonVerdeBraco(){
		btnMapa.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_verde_escuro));
		btnLista.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_braco_verde));
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void SetBackgroundButtonBrancoVerde(){
		btnMapa.setBackground(this.getResources().getDrawable(R.drawable.button_braco_verde));
		btnLista.setBackground(this.getResources().getDrawable(R.drawable.button_verde_escuro));
	}
	
	@SuppressWarnings("deprecation")
	private void SetBackgroundDrawableButtonBrancoVerde(){
		btnMapa.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_braco_verde));
		btnLista.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_verde_escuro));
	}
	 
	 /**
	  * Checks each enabled provider and keeps the fix with the smallest accuracy radius, so a 10 m
	  * fix beats a 50 m one. It returns null when no provider has a last known fix.
	  */
	 private Location getLastKnownLocation() { 
		 mLocationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
		 	List<String> providers = mLocationManager.getProviders(true);
		 	Location bestLocation=null;
		 	for (String provider : providers) { 
		 		Location l = mLocationManager.getLastKnownLocation(provider); 
		 		if (l == null) { 
		 			continue; 
		 			} 
		 		if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
		 			bestLocation = l; 
		 			} 
		 		} 
		 	return bestLocation; 
	 }
	 
	 /**
	  * Queries places for the current filter, turns each one into a map keyed the way
	  * ListViewAdapterLocais reads it, and switches to list mode.
	  */
	 private void CarregaLocaisLista(){
		 
		List<LocalMapDTO> retorno= elementoBO.Consultar(GetTipoConsulta());

		ArrayList<HashMap<String, String>> valores = new ArrayList<HashMap<String,String>>();
		for(LocalMapDTO local : retorno)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("titulo", local.getNome());
			map.put("endereco", local.getEndereco());
			// The " - " suffixes match the text of the map info window.
			map.put("cidade", local.getCidade()+" - ");
			map.put("estado", local.getEstado()+" - ");
			map.put("cep", local.getCep());
			map.put("telefone",local.getTelefone());
			map.put("logo",local.getLogo());
			map.put("site",local.getSite());
			// Coordinates are stored as text so ClickLocalizar can parse them back from the row.
			map.put("latitude",local.getLatitude().toString());
			map.put("longitude",local.getLongitude().toString());
			valores.add(map);
		}
		
		ListViewAdapterLocais adapter = new ListViewAdapterLocais(this, valores);
		listLocais.setAdapter(adapter);
		
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			 SetBackgroundDrawableButtonBrancoVerde();
		else
			 SetBackgroundButtonBrancoVerde();
		
		btnMapa.setTextColor(this.getResources().getColor(R.color.verde_escuro));
		btnLista.setTextColor(this.getResources().getColor(R.color.branco));
        frag.setVisibility(View.INVISIBLE);
        listLocais.setVisibility(View.VISIBLE);
        // Hiding the map alone would keep its space, so its height is also set to 0 to give the
        // list the whole area.
        android.view.ViewGroup.LayoutParams params = frag.getLayoutParams();
        params.height = 0;
        frag.setLayoutParams(params);
        frag.requestLayout();
	 }
	 
	 /**
	  * Walks three parents up from the clicked view (RelativeLayout, then LinearLayout, then
	  * RelativeLayout) to reach the row, so the casts fail if that nesting changes. It parses the
	  * row's latitude and longitude, switches to map mode, moves there at zoom 5 and then animates
	  * in to zoom 15 over 2 s.
	  */
	 public void ClickLocalizar (View v){
			RelativeLayout vwParentRow1 = (RelativeLayout)v.getParent();
			LinearLayout vwParentRow2 = (LinearLayout)vwParentRow1.getParent();
			RelativeLayout vwParentRow3 =(RelativeLayout)vwParentRow2.getParent();
		    TextView txtLat = (TextView)vwParentRow3.findViewById(R.id.txtLat);
		    TextView txtLong = (TextView) vwParentRow3.findViewById(R.id.txtLong);
		    LatLng LocationHosp = new LatLng(Double.parseDouble(txtLat.getText().toString()), Double.parseDouble(txtLong.getText().toString()));	
		    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				 SetBackgroundDrawableButtonVerdeBraco();
			else
				 SetBackgroundButtonVerdeBraco();
		    btnMapa.setTextColor(this.getResources().getColor(R.color.branco));
			btnLista.setTextColor(this.getResources().getColor(R.color.verde_escuro));
		    frag.setVisibility(View.VISIBLE);
	        listLocais.setVisibility(View.INVISIBLE);
	        frag.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        	map.moveCamera(CameraUpdateFactory.newLatLngZoom(LocationHosp, 5));	
            map.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
	    }
	 
	 /**
	  * Returns true only when an active network exists and reports itself both available and
	  * connected.
	  */
	 public boolean verificaConexao() {
	        boolean conectado;
	        ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	        if (conectivtyManager.getActiveNetworkInfo() != null
	                && conectivtyManager.getActiveNetworkInfo().isAvailable()
	                && conectivtyManager.getActiveNetworkInfo().isConnected()) {
	            conectado = true;
	        } else {
	            conectado = false;
	        }
	        return conectado;
	    }

	 /**
	  * Walks two parents up from the clicked view to the row and opens the row's site text with
	  * ACTION_VIEW as a URI.
	  */
	 public void ClickOpenSite (View v){
		 	LinearLayout vwParentRow1 = (LinearLayout)v.getParent();
			RelativeLayout vwParentRow2 = (RelativeLayout)vwParentRow1.getParent();		
			TextView txtSite = (TextView)vwParentRow2.findViewById(R.id.txtSite);
	        String url = txtSite.getText().toString();
	        Intent i = new Intent(Intent.ACTION_VIEW);
	        i.setData(Uri.parse(url));
	        startActivity(i);
	    }
	 
	 /**
	  * Reads the stream in 1024-byte chunks until read returns 0 or -1, then decodes the collected
	  * bytes with the platform default charset.
	  */
	 private String toString(InputStream is) throws IOException {
		  byte[] bytes = new byte[1024];
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();
		  int lidos;
		  while ((lidos = is.read(bytes)) > 0) {
		   baos.write(bytes, 0, lidos);
		  }
		  return new String(baos.toByteArray());
		 }
	 
	 /**
	  * Starts the given activity with its flags replaced by FLAG_ACTIVITY_CLEAR_TASK, then closes
	  * this one.
	  */
	 private void direciona(Class<?> menu) {
	        Intent myIntent = new Intent(this, menu);
	        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        startActivity(myIntent);
	        finish();
	    }
}
