/*
 * Lists the items of type "A" from DownloadBO and opens a tapped item's PDF in OpenPdfActivity,
 * passing the text of the row's txtPdf view as the "pdf" extra. The btnVoltar text view acts as a
 * back button. Connectivity is measured once in onCreate and stored in conexao.
 */
package com.pelvavio.anahp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavio.anahp.bo.DownloadBO;
import com.pelvavio.anahp.dto.DownloadDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadInternoActivity extends Activity {
	
    private DownloadBO elementoBO;
    private ListView listArquivos;
    /**
     * Set from verificaConexao in onCreate before the list is loaded.
     */
    Boolean conexao = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_interno);
        
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        
        TextView btnHome = (TextView)findViewById(R.id.btnVoltar);
        btnHome.setClickable(true);
        
        btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// Delegates to the system back handling, the same as the device back key.
				onBackPressed();
			}
		});
        
        elementoBO = new DownloadBO(this);
        listArquivos = (ListView)findViewById(R.id.listArquivos);
        
        conexao = verificaConexao();
        CarregaArquivos();
        
    }
    
    public boolean verificaConexao() {
        boolean conectado;
        ConnectivityManager conectivtyManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable()
                        && conectivtyManager.getActiveNetworkInfo().isConnected()) {
                conectado = true;
        } else {
                conectado = false;
        } 
        return conectado;
    }

    
    @SuppressWarnings("unchecked")
    private void CarregaArquivos()
    {
    	// Uses the fixed type code "A" rather than a user selection; the maps carry no "issu" key,
    	// unlike those in DownloadActivity.
    	List<DownloadDTO> retorno = elementoBO.ConsultarPorTipo("A");
        final ArrayList<HashMap<String, String>> valores = new ArrayList<HashMap<String, String>>();
                    	
    	for (DownloadDTO item : retorno) {    		
    		HashMap<String, String> map = new HashMap<String, String>(); 
			map.put("capa", item.getCapa());
			map.put("descricao", item.getDescricao());
			map.put("nome", item.getNome());
			map.put("id", item.getID());
			map.put("path", item.getPath_storage());
			map.put("pdf", item.getPdf());
			valores.add(map);
    	}
    	
    	ListViewAdapterDownloadsInterno adapter = new ListViewAdapterDownloadsInterno(DownloadInternoActivity.this, valores);
        listArquivos.setAdapter(adapter);
        
        listArquivos.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
		
		    	// Trata o clique do usuário em cada elemento do item pdf
		    	Intent i = new Intent(DownloadInternoActivity.this, OpenPdfActivity.class);
		    	
		    	// Reads the PDF reference from the tapped row's own txtPdf view, so each row must
		    	// contain that view.
		    	TextView txtPdf = (TextView)view.findViewById(R.id.txtPdf);
		    	
		    	String pdf = txtPdf.getText().toString();
		    	
		    	i.putExtra("pdf" ,pdf);
		        startActivity(i);    				
		    } 
		});
    	
    	
    }

}
