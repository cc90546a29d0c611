/*
 * Shows the event programme as a list and opens the chosen entry's details. onCreate warns with a
 * Toast when offline but still loads the list, because the entries come from
 * ProgramacaoBO.Consultar and not from a request made here. Each entry becomes a map of dia, tema
 * and id for ListViewAdapterProgramacao. A tap on a row reads the id back from that row and starts
 * ConteudoActivity with tipo "programacao".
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

import com.pelvavio.anahp.bo.ProgramacaoBO;
import com.pelvavio.anahp.dto.ProgramacaoDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProgramacaoActivity extends Activity {
	private ListView listProgramacao;
	private ProgramacaoBO elementoBO;
    Boolean conexao = false;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_programacao);
		
		// The BO must exist before CarregarProgramacao runs, since that method queries it.
		elementoBO = new ProgramacaoBO(this);
		conexao = verificaConexao();
		if(!conexao){
			Toast.makeText(getApplicationContext(),"Nenhuma conexão encontrada. O conteúdo pode estar limitado.",Toast.LENGTH_LONG).show();
		}
		
		final TextView btnHome = (TextView) findViewById(R.id.btnVoltar);
        btnHome.setClickable(true);
        
        btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
		   }
		});
		
		CarregarProgramacao();
				
	}
    
    /**
     * An empty result simply gives an empty list; unlike the releases screen, there is no message
     * and the screen stays open.
     */
    private void CarregarProgramacao(){
    	List<ProgramacaoDTO> retorno = elementoBO.Consultar();

		listProgramacao = (ListView) findViewById(R.id.listProgramacao);
		
		// Vetor para receber os itens
		ArrayList<HashMap<String, String>> valores = new ArrayList<HashMap<String, String>>();

		// Percorre todos os itens para preencher o vetor
		for (ProgramacaoDTO conteudoDTO : retorno) {
			// Cria um mapa temporário
			HashMap<String, String> map = new HashMap<String, String>();

			// Adiciona a lista os item
			map.put("dia", conteudoDTO.getDia());
			map.put("tema", conteudoDTO.getTema());
			map.put("id", conteudoDTO.getID());

			// Adiciona o item ao vetor
			valores.add(map);
		}
		
		final ListViewAdapterProgramacao adapter = new ListViewAdapterProgramacao(this, valores);

		listProgramacao.setDivider(null);
		listProgramacao.setAdapter(adapter);
		listProgramacao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent i = new Intent(ProgramacaoActivity.this, ConteudoActivity.class);
				// The id is read from the row's txtID text, not looked up by position in the map
				// list.
				TextView v = (TextView)view.findViewById(R.id.txtID);
				String itemId = v.getText().toString();
				i.putExtra("tipo", "programacao");
				i.putExtra("id", itemId);
				startActivity(i);
			}
		});
    }
    /**
     * Returns true only when an active network exists and reports both available and connected;
     * otherwise the offline Toast is shown.
     */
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

}
