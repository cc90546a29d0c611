/*
 * Lists the entries of type "R" from ConteudoBO and opens the tapped one in ConteudoActivity.
 * onCreate warns when offline, then CarregarNoticias either closes the screen when nothing is
 * stored or builds maps of titulo, chapeu, data_noticia and id for ListViewAdapterReleases. Dates
 * are parsed and rewritten in dd/MM/yyyy. A ParseException from any entry stops the list setup and
 * is only logged by onCreate.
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
import com.pelvavio.anahp.dto.ConteudoDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ReleasesActivity extends Activity {
	private ListView listReleases;
	private ConteudoBO elementoBO;
    Boolean conexao = false;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_releases);
		elementoBO = new ConteudoBO(this);
		conexao = verificaConexao();
		if(!conexao){
			Toast.makeText(getApplicationContext(),"Nenhuma conexão encontrada. O conteúdo pode estar limitado.",Toast.LENGTH_LONG).show();
		}
		// If an entry's date fails to parse, no adapter is set and the list stays empty, but the
		// back button below is still wired.
		try {
			CarregarNoticias();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		TextView btnHome = (TextView) findViewById(R.id.btnVoltar);
        btnHome.setClickable(true);
        
        btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
		   }
		});
				
	}
    public boolean verificaConexao(){
 		boolean conectado;
 		ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
 		if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager.getActiveNetworkInfo().isConnected()) {
 			conectado = true;
 		} else {
 			conectado = false;	
 		}		 
 		return conectado;
 	}
    private void CarregarNoticias() throws ParseException{
		List<ConteudoDTO> retorno = elementoBO.ConsultarPorTipo("R");

		// finish() does not end onCreate, so the back button setup still runs after the Toast.
		if(retorno.size() == 0)
		{
			Toast.makeText(getApplicationContext(),"Nenhum conteúdo encontrado, você precisa estar conectado à internet na primeira abertura deste aplicativo.",Toast.LENGTH_LONG).show();
			
			finish();
		}
		else
		{
			listReleases = (ListView) findViewById(R.id.listReleases);
			
			// Vetor para receber os itens
			ArrayList<HashMap<String, String>> valores = new ArrayList<HashMap<String, String>>();

			// Percorre todos os itens para preencher o vetor
			for (ConteudoDTO conteudoDTO : retorno) {
				// Cria um mapa temporário
				HashMap<String, String> map = new HashMap<String, String>();

				// Adiciona a lista os item
				map.put("titulo", conteudoDTO.getNome());
				map.put("chapeu", conteudoDTO.getChapeu());
				
				// Parsing and then formatting rewrites each stored date into the same dd/MM/yyyy
				// pattern.
				SimpleDateFormat formData = new SimpleDateFormat("dd/MM/yyyy");
				
				Date dateInicio = formData.parse(conteudoDTO.getData_inico());
	    		// The start date is put first and then overwritten by whichever branch below runs.
	    		map.put("data_noticia", formData.format(dateInicio));
	    		// The end date is shown only when it is non-empty and its raw text differs from
	    		// the start; start "A" and end "B" give "A a B". Equal text or an empty end shows
	    		// only the start.
	    		if(!conteudoDTO.getData_fim().equals(conteudoDTO.getData_inico()) && !conteudoDTO.getData_fim().equals(""))
	    		{
	    			Date dateFim = formData.parse(conteudoDTO.getData_fim());
	    			map.put("data_noticia", formData.format(dateInicio) + " a " + formData.format(dateFim));
	    		}
	    		else
	    		{
	    			map.put("data_noticia", formData.format(dateInicio));
	    		}
				map.put("id", conteudoDTO.getID());

				// Adiciona o item ao vetor
				valores.add(map);
			}
			
			final ListViewAdapterReleases adapter = new ListViewAdapterReleases(this, valores);
			
			listReleases.setDivider(null);
			listReleases.setAdapter(adapter);
			listReleases.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Unlike the programme screen, no "tipo" extra is added, only the id read from
					// the row's txtID.
					Intent i = new Intent(ReleasesActivity.this, ConteudoActivity.class);
					TextView v = (TextView)view.findViewById(R.id.txtID);
					String itemId = v.getText().toString();
					i.putExtra("id", itemId);
					startActivity(i);
				}
			});
		}
    }
}
