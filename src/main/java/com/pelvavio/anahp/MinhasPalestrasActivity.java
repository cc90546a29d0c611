/*
 * Lists the user's saved talks from PalestraBO and lets each row open the talk's details, open a
 * question screen, or toggle a device calendar entry for it. Participar inserts a calendar event,
 * stores the returned event id on the talk through AlterarIDAgenda, and posts the talk id to the
 * include endpoint. removeEvent undoes each step using the stored event id and the exclude
 * endpoint. Both then call CarregarPalestras, so the rows are rebuilt from the stored state. Every
 * row handler finds the talk id by walking two parents up from the clicked view to the row's
 * RelativeLayout.
 */
package com.pelvavio.anahp;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavio.anahp.bo.PalestraBO;
import com.pelvavio.anahp.dto.PalestraDTO;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class MinhasPalestrasActivity extends Activity {
	
    /**
     * The talk id is appended right after the last query parameter, and each call sends a POST
     * with no body.
     */
    private static final String API_INTERESSADO_INCLUIR = "http://app.example/webservice/interessado/incluir/?token=YOUR_TOKEN&palestra=";
    private static final String API_INTERESSADO_EXCLUIR = "http://app.example/webservice/interessado/excluir/?token=YOUR_TOKEN&palestra=";

    private PalestraBO elementoBO;
    private ListView listPalestras;
    /**
     * Set once in onCreate and only used there to decide whether to warn.
     */
    Boolean conexao = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_minhas_palestras);
		// Allows network access on the main thread, because the HTTP posts in Participar and
		// removeEvent run synchronously inside click handlers.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		elementoBO = new PalestraBO(this);     		
		conexao = verificaConexao();
       	 // Only a warning; the list still loads from PalestraBO.
       	 if (conexao == false) {
         	Toast.makeText(getApplicationContext(), "Nenhuma conexão encontrada. O conteúdo pode estar limitado.",  Toast.LENGTH_LONG).show();
         }
       	TextView btnHome = (TextView) findViewById(R.id.btnVoltar);   
       	btnHome.setClickable(true);
       	btnHome.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v)
    		{
    			onBackPressed();
    		}
    	});
       	
       	CarregarPalestras();
	}
	/**
	 * Builds a new adapter from PalestraBO on each call: on create and after each add or remove.
	 * When the result is empty, only a toast is shown and the list view is not touched.
	 */
	private void CarregarPalestras() {		
		List<PalestraDTO> retorno = elementoBO.ConsultarMinhasPalestras();  
		
		if (retorno.size() == 0) {
			Toast.makeText(getApplicationContext(), "Nenhuma palestra encontrada.",  Toast.LENGTH_LONG).show();
		} else {
			listPalestras = (ListView) findViewById(R.id.listPalestras);
			
			ArrayList<HashMap<String, String>> valores = new ArrayList<HashMap<String, String>>();
	    	for (PalestraDTO conteudoDTO : retorno) 
	        {
	    		String dia = "";
	    		
	    		// Day codes 1 to 3 become fixed date strings. Any other code leaves dia empty, so
	    		// the "hora" key holds an empty string.
	    		switch (conteudoDTO.getDia()) {
					case "1":
						dia = "11/11/2015";
						break;
					case "2":
						dia = "12/11/2015";
						break;
					case "3":
						dia = "13/11/2015";
						break;
				}
	    		
	    		HashMap<String, String> map = new HashMap<String, String>();
	    		// The "hora" key carries the date, and the hour is folded into "titulo": hour
	    		// "14h30" and title "X" give "14h30 - X".
	    		map.put("hora", dia );
	    		map.put("eixo", conteudoDTO.getEixo());
	    		map.put("titulo", conteudoDTO.getHora() + " - " + conteudoDTO.getTitulo());
	    		map.put("id", conteudoDTO.getID());
	    		map.put("id_agenda", conteudoDTO.getId_agenda());
	    		valores.add(map);
	        }
	    	ListViewAdapterPalestras adapter = new ListViewAdapterPalestras(this, valores);
	    	listPalestras.setAdapter(adapter);
		}
	}
	
	/**
	 * The clicked view sits two levels below the row's RelativeLayout. That row's txtID text is
	 * passed as the "id" extra, so a different row nesting breaks the cast or the lookup.
	 */
	public void VerMaisClickHandler(View v){
        
        RelativeLayout vwParentRow = (RelativeLayout)v.getParent().getParent();
        TextView id = (TextView)vwParentRow.findViewById(R.id.txtID);
 
        Intent i = new Intent(this, PalestraActivity.class);
		String itemId = id.getText().toString();
		i.putExtra("id", itemId);
		startActivity(i);
	}
	/**
	 * True only when an active network exists and reports both available and connected.
	 */
	public boolean verificaConexao(){
        boolean conectado;
        ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager.getActiveNetworkInfo().isConnected()){
            conectado = true;
        } else {
            conectado = false;
        }
        return conectado;
    }
	
	/**
	 * Same row lookup as VerMaisClickHandler, but it opens the question screen.
	 */
	public void PerguntarClickHandler(View v){
        
        RelativeLayout vwParentRow = (RelativeLayout)v.getParent().getParent();
        TextView id = (TextView)vwParentRow.findViewById(R.id.txtID);
 
        Intent i = new Intent(this, PerguntaPalestraActivity.class);
		String itemId = id.getText().toString();
		i.putExtra("id", itemId);
		startActivity(i);
	}
	
	   /**
	    * Toggles on the row button's text: "Desmarcar" removes the existing event, and any other
	    * text adds one.
	    */
	   public void Participar(View v){
		   	DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ROOT);
		   	String location = "WTC Golden Hall - Av. das Nações Unidas, 12.551 - Brooklin Paulista, São Paulo SP, cep: 04578-903 - Entrada pela Torre de Escritórios - elevador Laranja - Tel: +55 (11) 0000-0000 - Email: eventos@evento.example";
		   	
		   	RelativeLayout vwParentRow = (RelativeLayout)v.getParent().getParent();
	        TextView id = (TextView)vwParentRow.findViewById(R.id.txtID);   
	        TextView txtIDAgenda = (TextView)vwParentRow.findViewById(R.id.txtIDAgenda);
	        Button btnAgendar = (Button)vwParentRow.findViewById(R.id.btnAgendar);
	        String itemId = id.getText().toString();
	        
	        
	        if(btnAgendar.getText().equals("Desmarcar"))
			{
	        	removeEvent(itemId, txtIDAgenda.getText().toString());
			}
			else
			{    
	        
			   	try {
				   	ContentResolver cr = getContentResolver();   
					ContentValues values = new ContentValues();
		           
					PalestraDTO retorno = elementoBO.ConsultarPorID(itemId);
					
					String dia = "";
					
		    		// Same day mapping as the list. An unknown code leaves dia empty, the parse
		    		// below throws ParseException, and nothing is inserted.
		    		switch (retorno.getDia()) {
						case "1":
							dia = "11/11/2015";
							break;
						case "2":
							dia = "12/11/2015";
							break;
						case "3":
							dia = "13/11/2015";
							break;
					}
		    		
		    		// A hora vem no formato "14h30"
		  			Date dateObject = formatter.parse(dia + " " + retorno.getHora().replace("h",":")+":00");
		  			long lnsTime  = dateObject.getTime();
		  				  			
		  			
		  			Calendar cal = Calendar.getInstance();
		  			cal.setTime(dateObject);
		  			// The event always lasts one hour from the start.
		  			cal.add(Calendar.HOUR, 1); 		  			
		  			
		  			long lneTime  = cal.getTime().getTime();
		  				  			
		  			
					values.put("title", retorno.getTitulo());
					values.put("description", retorno.getDescricao().replace("<br>","\n"));
					values.put("eventLocation", location);
					values.put("dtstart", lnsTime);
					values.put("dtend", lneTime);
					// Uses the device's default zone, the same one the formatter parsed in, so
					// dtstart and the zone agree.
					values.put("eventTimezone", Calendar.getInstance().getTimeZone().getID());
					values.put("calendar_id", 1);
			  
					// A null Uri means the provider did not insert the row. The method returns
					// before storing an id, posting, or reloading.
					Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
					if (uri == null) {
						Toast.makeText(getApplicationContext(), "Não foi possível adicionar a palestra ao calendário.", Toast.LENGTH_LONG).show();
						return;
					}
					
					//Gravar no banco o ID da agenda
			        PalestraDTO evento = new PalestraDTO();
			        // The event's row id is the Uri's last path segment. removeEvent later
			        // rebuilds the delete Uri from it.
			        evento.setId_agenda(uri.getLastPathSegment());
			        evento.setID(itemId);			        			      			        
			        elementoBO.AlterarIDAgenda(evento);
			        
					// Envia o evento		            
					HttpClient httpclient = new DefaultHttpClient();
		            // The response is not read. An IOException here comes after the calendar
		            // insert and the local id update, so both of those stay in place.
		            HttpPost httppost = new HttpPost(API_INTERESSADO_INCLUIR+itemId);
		            httpclient.execute(httppost);   
		            httpclient.getConnectionManager().shutdown();
		            
					Toast.makeText(getApplicationContext(), "Palestra adicionada ao seu calendário.",	Toast.LENGTH_LONG).show();
					
			 
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Runs after success or after any caught exception, but not after the null-Uri
				// return.
				CarregarPalestras();
			}
		    
        }
	
	    /**
	     * Deletes the calendar event by its stored id, resets the talk's agenda id, posts to the
	     * exclude endpoint, and reloads. id_agenda must parse as a long; a NumberFormatException
	     * is not caught here.
	     */
	    public void removeEvent(String id, String id_agenda)
	    {
	    	try {
	    		
	    		ContentResolver cr = getContentResolver();
	    		Uri eventsUri = CalendarContract.Events.CONTENT_URI;
	    		Uri eventUri = ContentUris.withAppendedId(eventsUri, Long.parseLong(id_agenda));
	    		cr.delete(eventUri, null, null);
	    		
	    		

	    		PalestraDTO evento = new PalestraDTO();
		        // "0" is the value written for a talk with no calendar event.
		        evento.setId_agenda("0");
		        evento.setID(id);
		        elementoBO.AlterarIDAgenda(evento);
	    		
	    		
	    		// Envia o evento		            
				HttpClient httpclient = new DefaultHttpClient();
	            HttpPost httppost = new HttpPost(API_INTERESSADO_EXCLUIR+id);
	            httpclient.execute(httppost);   
	            httpclient.getConnectionManager().shutdown();

				Toast.makeText(getApplicationContext(), "Palestra removida com sucesso.",	Toast.LENGTH_LONG).show();      
				// Reached only if the POST succeeds. On IOException, the toast and reload are
				// skipped even though the delete and the reset already happened.
				CarregarPalestras();
	    		       		
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
}
