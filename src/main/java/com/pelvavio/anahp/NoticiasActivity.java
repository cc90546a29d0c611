/*
 * Shows news items, which are ConteudoBO content of type "N", as a list, and opens
 * ConteudoActivity for a tapped row. Connectivity is checked once in onCreate. When online and
 * started with a "push" extra, it runs BaseConteudo.AtualizarDados and shows the extra's text as a
 * toast. The list is built from ConteudoBO before that refresh call runs.
 */
package com.pelvavio.anahp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavio.anahp.bo.ConteudoBO;
import com.pelvavio.anahp.comum.BaseConteudo;
import com.pelvavio.anahp.dto.ConteudoDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NoticiasActivity extends Activity {
	
    private ConteudoBO elementoBO;
    private ListView listNoticias;
    Boolean conexao = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticias);
		elementoBO = new ConteudoBO(this);     		
		conexao = verificaConexao();
       	// Only warns; content is still read from ConteudoBO.
       	if (conexao == false) {
        	Toast.makeText(getApplicationContext(), "Nenhuma conexão encontrada. O conteúdo pode estar limitado.",  Toast.LENGTH_LONG).show();
        }
       	// A malformed date stops list building part way. The exception is only printed, and the
       	// list is left without an adapter.
       	try {
			CarregarNoticias();
		} catch (ParseException e1) {			
			e1.printStackTrace();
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
       	
       	if(conexao)
       	{
       		// The "push" extra holds the message that is shown after the refresh.
       		String b = getIntent().getStringExtra("push"); 
       	 	if(b!=null)
       	 	{
	        	BaseConteudo obj = new  BaseConteudo();
	        	obj.AtualizarDados(this);
	            Toast.makeText(getApplicationContext(), b,  Toast.LENGTH_LONG).show();
       	 	} 
       	}
	}    
	
	public boolean verificaConexao(){
        boolean conectado;
        ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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
	 * An empty result shows a toast and finishes the activity. Otherwise each item becomes a row
	 * map for ListViewAdapterNoticias.
	 */
	private void CarregarNoticias() throws ParseException {	
		List<ConteudoDTO> retorno = elementoBO.ConsultarPorTipo("N");  
		
		if (retorno.size() == 0) {
			Toast.makeText(getApplicationContext(), "Nenhum conteúdo encontrado, você precisa estar conectado à internet na primeira abertura deste aplicativo.",  Toast.LENGTH_LONG).show();
    		finish();
		} else {
			listNoticias = (ListView) findViewById(R.id.listNoticias);
    		
			ArrayList<HashMap<String, String>> valores = new ArrayList<HashMap<String, String>>();
	    	for (ConteudoDTO conteudoDTO : retorno) 
	        {	    		
	    		HashMap<String, String> map = new HashMap<String, String>();
	    		map.put("titulo", conteudoDTO.getNome());
	    		map.put("chapeu", conteudoDTO.getChapeu());
	    		
				// Parsing and formatting with the same pattern rewrites the start date in that
				// pattern. parse reads from the start of the string and ignores any text after the
				// date.
				SimpleDateFormat formData = new SimpleDateFormat("dd/MM/yyyy");	
				Date dateInicio = formData.parse(conteudoDTO.getData_inico());
				map.put("data_noticia", formData.format(dateInicio));
	    		
	    		// A range is shown only when the end is non-empty and differs from the start:
	    		// start S and end E give "S a E".
	    		if(conteudoDTO.getData_fim().equals(conteudoDTO.getData_inico()) || conteudoDTO.getData_fim().equals("")){	    			
					map.put("data_noticia", formData.format(dateInicio));
				}else{				
					Date dateFim = formData.parse(conteudoDTO.getData_fim());					
					map.put("data_noticia",  formData.format(dateInicio) + " a " + formData.format(dateFim));
				
				} 
	    		
	    		map.put("capa", conteudoDTO.getCapaP());
	    		map.put("id", conteudoDTO.getID());
	    		
	    		valores.add(map);
	        }
	    	ListViewAdapterNoticias adapter = new ListViewAdapterNoticias(this, valores);    	
	    	// Removes the list's default divider lines.
	    	listNoticias.setDivider(null);
	    	listNoticias.setAdapter(adapter);
	    	
	    	listNoticias.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				Intent i = new Intent(NoticiasActivity.this, ConteudoActivity.class);
    				// The id comes from the row's txtID view, not from the clicked position.
    				TextView v = (TextView) view.findViewById(R.id.txtID);
    				String itemId = v.getText().toString();
    				i.putExtra("id", itemId);  //Colocando o id do conteudo
    				startActivity(i);    				
    			}
    	    });
		}
	}	  
}
