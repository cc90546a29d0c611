/*
 * Shows a spinner of publication categories and, for the selected one, a list of items loaded
 * through DownloadBO. Row buttons download a PDF, open it, open its online version or delete the
 * local copy. The spinner position picks a one-letter type code that both filters the list and
 * tags each path update. Downloads run in DownloadPDFTask, which streams the file into
 * Anahp/Revistas on external storage, records its path via AlterarPath, then reloads the list and
 * opens the file. Connectivity is checked once in onCreate and cached in conexao for later
 * decisions.
 */
package com.pelvavio.anahp;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavio.anahp.bo.DownloadBO;
import com.pelvavio.anahp.comum.BaseConteudo;
import com.pelvavio.anahp.dto.DownloadDTO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadActivity extends Activity {

    Spinner spinner;
    /**
     * Labels in spinner order; each index maps to a type code in GetTipoConsulta, so reordering or
     * adding entries needs a matching case there.
     */
    private static final String[] opcoes = {"Panorama", "Observat\u00f3rio", "Livro Branco", "C\u00f3digo de Conduta Empresarial", "Manual de Diretrizes de TI", "Outras Publica\u00e7\u00f5es" };
    private DownloadBO elementoBO;
    private ListView listRevistas;
    /**
     * Shared by all downloads: shown by DownloadClickHandler, advanced by onProgressUpdate and
     * hidden in onPostExecute.
     */
    ProgressDialog downloadProgressDialog;
    /**
     * Connectivity as measured in onCreate; the refresh button, AbrePDF and DownloadPDFTask read
     * this stored value rather than checking again.
     */
    Boolean conexao = false;
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        
        // Lifts the main thread's StrictMode checks so that disk or network calls made from this
        // activity's callbacks are permitted.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        
        ImageButton btnRefresh = (ImageButton)findViewById(R.id.btnRefresh);
        btnRefresh.setClickable(true);
        
        btnRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				BaseConteudo obj = new BaseConteudo();
				// conexao is read when the button is clicked, but it holds the value measured in
				// onCreate.
				if(conexao)
				{
					obj.AtualizarDados(DownloadActivity.this);
					Toast.makeText(DownloadActivity.this.getApplicationContext(), "Dados atualizados com sucesso.", Toast.LENGTH_LONG).show();
				}
					else
				{
					Toast.makeText(DownloadActivity.this.getApplicationContext(), "Nenhuma conex\u00e3o encontrada. O conte\u00fado pode estar limitado.", Toast.LENGTH_LONG).show();
				}
				// Relaunches this screen with its original intent, push extra included, so the
				// lists reload after the refresh, and closes this instance.
				startActivity(getIntent());
				finish();
			}
		});  
		
        // Adds the menu fragment into the my_fragment_menu container of this layout.
        FragmentManager fragmentManager = getFragmentManager();
    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    	MenuFragment menu = new MenuFragment ();
    	fragmentTransaction.add (R.id.my_fragment_menu, menu);
    	fragmentTransaction.commit();
    	
    	conexao = verificaConexao();
    	
    	//Dados PUSH
    	if(conexao)
    	{
    		// A "push" extra is only acted on when online: it becomes the menu fragment's "push"
    		// argument, data is refreshed and the text is shown as a toast.
    		String b = getIntent().getStringExtra("push");
    		if(b != null)
    		{
    			Bundle bundle = new Bundle();
    			bundle.putString("push", b);
    			menu.setArguments(bundle);
    			
    			BaseConteudo obj = new BaseConteudo();
    			obj.AtualizarDados(DownloadActivity.this);
    			Toast.makeText(getApplicationContext(), b, Toast.LENGTH_LONG).show();
    			
    		}
    	}
    	
    	spinner = (Spinner) findViewById(R.id.spnOpcoes);
        CarregaSpinner();
                                           
        // elementoBO and listRevistas must be set before any CarregaRevistas call, including those
        // made by the spinner listener.
        elementoBO = new DownloadBO(this);
        listRevistas = (ListView)findViewById(R.id.listRevistas);
        
        // The maximum is set per download from the response length, so only title, style and
        // starting progress are fixed here.
        downloadProgressDialog = new ProgressDialog(this);
        downloadProgressDialog.setTitle("Downloading PDF");
        downloadProgressDialog.setMessage("Downloading in progress...");
        downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadProgressDialog.setProgress(0);
        
        CarregaRevistas();
        
    }
    
    /**
     * Every spinner selection reloads the list for the new category; the adapter applies the same
     * colour and 18sp text size to both the closed view and the dropdown rows.
     */
    public void CarregaSpinner() {

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView parent,
                    final View view, final int position, final long id) {
            	
            	CarregaRevistas(); 
            };

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            };

        });
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, opcoes) {

            @Override
            public View getView(final int position, final View convertView,
                    final android.view.ViewGroup parent) {
                final TextView v = (TextView) super.getView(position,
                        convertView, parent);

                v.setTextColor(getResources().getColor(R.color.verde_escuro));
                v.setTextSize(18);

                return v;
            }

            @Override
            public View getDropDownView(final int position,
                    final View convertView, final android.view.ViewGroup parent) {
                final TextView v = (TextView) super.getDropDownView(position,
                        convertView, parent);

                v.setTextColor(getResources().getColor(R.color.verde_escuro));
                v.setTextSize(18);

                return v;
            }

        };
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter1);
    }  
    
    /**
     * Returns true only when an active network exists and reports both available and connected; no
     * active network gives false.
     */
    public boolean verificaConexao() {
        boolean conectado;
        ConnectivityManager conectivtyManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivtyManager.getActiveNetworkInfo() != null  && conectivtyManager.getActiveNetworkInfo().isAvailable()  && conectivtyManager.getActiveNetworkInfo().isConnected()) {
                conectado = true;
        } else {
                conectado = false;
        } 

        return conectado;
    }
    
    /**
     * The button sits directly in the row's RelativeLayout, so its parent holds the txtID and
     * txtPdf siblings. Id "12" gives file name "12_revista.pdf"; the task receives URL, file name
     * and id in that order.
     */
    public void DownloadClickHandler(View v) {
   	 	RelativeLayout vwParentRow = (RelativeLayout)v.getParent();
   	 	TextView v_id = (TextView)vwParentRow.findViewById(R.id.txtID);     	 
   	 	TextView v_pdf =(TextView)vwParentRow.findViewById(R.id.txtPdf); 
   	 	String nameFile = (String) v_id.getText() + "_revista.pdf";
   	 	
   	 	downloadProgressDialog.show();
   	 	new DownloadPDFTask().execute((String) v_pdf.getText(), nameFile, (String) v_id.getText());
    }
    
    /**
     * Deletes the local copy if present, then stores an empty path for this id under the current
     * category's type code and reloads the list so the row reflects the removal.
     */
    public void ApagarClickHandler(View v) {
   	 
    	RelativeLayout vwParentRow = (RelativeLayout)v.getParent();
   	 	TextView v_id = (TextView)vwParentRow.findViewById(R.id.txtID); 
   	 	
   	 	String nameFile = (String) v_id.getText() + "_revista.pdf";
   	 	
   	 	File root = Environment.getExternalStorageDirectory();
        File dir = new File(root.getAbsolutePath() + "/Anahp/Revistas/");
        dir.mkdirs();
        File file = new File(dir, nameFile); 
        
        if(file.exists())
        {
        	file.delete(); 
        }
        	
        DownloadDTO down = new DownloadDTO();  
        down.setPath_storage("");
        down.setID((String) v_id.getText());
        down.setTipo(GetTipoConsulta());
            
        elementoBO.AlterarPath(down);
                  	
        CarregaRevistas();
   	 	
    }
    
    /**
     * Maps the spinner position to the type code used for queries and path updates; for example
     * position 2, "Livro Branco", gives "L". With no selection, position -1 matches no case and ""
     * is returned.
     */
    private String GetTipoConsulta()
    {
    	String s = "";
        int opcao = spinner.getSelectedItemPosition();
        
        switch (opcao) {
		case 0:
			
			s= "P";
			break;
			
		case 1:
			
			s= "O";
			break;
			
		case 2:
			
			s= "L";
			break;
			
		case 3:
			
			s= "C";
			break;
			
		case 4:
			
			s= "M";
			break;
			
		case 5:
			
			s= "T";
			break;
		}
        return s;
    }
    
    /**
     * The row's txtIssu text is the online address; the literal text "id" is treated as no online
     * version and only a toast is shown.
     */
    public void OpenOnlineClickHandler(View v) {
    	
    	RelativeLayout vwParentRow = (RelativeLayout)v.getParent();
    	
    	TextView view = (TextView)vwParentRow.findViewById(R.id.txtID);
   	 	TextView v_issu = (TextView)vwParentRow.findViewById(R.id.txtIssu);
   	 	
   	 	if(v_issu.getText().equals("id"))
   	 	{
   	 		Toast.makeText(getApplicationContext(), "Vers\u00e3o on-line n\u00e3o dispon\u00edvel no momento, por favor, tente mais tarde.", Toast.LENGTH_LONG).show();
   	 	}
   	 	else
   	 	{
   	 		String url = v_issu.getText().toString();
   	 		Intent i = new Intent(Intent.ACTION_VIEW);
   	 		i.setData(Uri.parse(url));
   	 		startActivity(i);
   	 	} 	     	 
    }
    
    /**
     * Passes the row's stored path text (txtPath) to AbrePDF as its first argument, which is only
     * used if a download has to start.
     */
    public void AbrirClickHandler(View v) {
   	 
   	 	RelativeLayout vwParentRow = (RelativeLayout)v.getParent();
   	 	TextView v_id = (TextView)vwParentRow.findViewById(R.id.txtID);     	 
   	 	TextView v_pdf =(TextView)vwParentRow.findViewById(R.id.txtPath);
   	 	
   	 	String nameFile = (String) v_id.getText() + "_revista.pdf";
   	 	
   	 	downloadProgressDialog.hide();   	 		 	 	
    	AbrePDF((String) v_pdf.getText(), nameFile, (String) v_id.getText());
    }
    
    /**
     * Builds one map per DownloadDTO of the selected category, keyed by the names
     * ListViewAdapterRevistas reads, and replaces the list adapter; an empty query result gives an
     * empty list.
     */
    @SuppressWarnings("unchecked")
    private void CarregaRevistas()
    {
    	List<DownloadDTO> retorno = elementoBO.ConsultarPorTipo(GetTipoConsulta());
    	
        final ArrayList<HashMap<String, String>> valores = new ArrayList<HashMap<String, String>>();
            	
    	for (DownloadDTO item : retorno) {
    		
    		HashMap<String, String> map = new HashMap<String, String>(); 
			map.put("capa", item.getCapa());
			map.put("descricao", item.getDescricao());
			map.put("nome", item.getNome());
			map.put("id", item.getID());
			map.put("path", item.getPath_storage());
			map.put("pdf", item.getPdf());
			map.put("issu", item.getIssu());
			valores.add(map);
    	}
    	
    	ListViewAdapterRevistas adapter = new ListViewAdapterRevistas(DownloadActivity.this, valores);
        listRevistas.setAdapter(adapter);
    }
    
    /**
     * Opens the local file in a PDF viewer when it exists; otherwise, offline, it shows a toast,
     * and online it starts DownloadPDFTask and fires the viewer intent for the same path.
     * FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack.
     */
    private void AbrePDF(String caminhoPdf, String nameFile, String ID)
    {       
    	File root = Environment.getExternalStorageDirectory();
        File dir = new File(root.getAbsolutePath() + "/Anahp/Revistas");
        dir.mkdirs();
    	File file = new File(dir, nameFile); 
       
    	if(!file.exists())
        {    	     		 
    		if(!conexao)
     		{		     			
     			Toast.makeText(getApplicationContext(), "Voc\u00ea ainda n\u00e3o baixou este arquivo. Verifique sua conex\u00e3o para realizar o download.", Toast.LENGTH_LONG).show();
     		}
    		else
    		{     		
    			new DownloadPDFTask().execute(caminhoPdf, nameFile, ID);
    	    
    	    	Intent intent = new Intent(Intent.ACTION_VIEW); 
    	    	intent.setDataAndType(Uri.fromFile(file), "application/pdf"); 
    	    	intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);  
    	    	startActivity(intent);
    		}
        }
         else
         {         	
         	Intent intent = new Intent(Intent.ACTION_VIEW); 
         	intent.setDataAndType(Uri.fromFile(file), "application/pdf"); 
         	intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);           	 
         	startActivity(intent);
         }
    }
    
    /**
     * Takes URL, file name and id; returns either an "Erro:" message or the three inputs joined
     * with '@' for onPostExecute.
     */
    private class DownloadPDFTask extends AsyncTask<String, Integer, String> {
    	@Override
    	protected String doInBackground(String... params) {
    		
    		// Stays just "Erro:" when an exception is caught, so onPostExecute then shows that
    		// prefix alone.
    		String retorno = "Erro:";		
    		
    		if(!conexao)
    		{
    			retorno += " N\u00e3o foi poss\u00edvel baixar o arquivo. Nenhuma conex\u00e3o encontrada.";
    		}
    		else
    		{
    			InputStream input = null;
    			OutputStream output = null;
    			HttpURLConnection connection = null;
    			try {
    				URL url = new URL(params[0]);
    				connection = (HttpURLConnection) url.openConnection();
    				connection.setRequestMethod("GET");
    				connection.setDoOutput(false);
    				connection.connect();
    		        
    				File root = Environment.getExternalStorageDirectory();
    		        File dir = new File(root.getAbsolutePath() + "/Anahp/Revistas");
    		        dir.mkdirs();
    		        File file = new File(dir, params[1]);
    		       
    		        output = new FileOutputStream(file);    		        
    		        input = connection.getInputStream();
    		                      
                    //Changes to output the progress bar
    				int filesize = connection.getContentLength();
    				// A negative content length means the size is unknown, so the bar is scaled to
    				// 1,000,000 instead of the real size.
    				if(filesize<0) downloadProgressDialog.setMax(1000*1000);
    				else downloadProgressDialog.setMax(filesize);
                    byte[] buffer = new byte[1024];
                    int loadedSize = 0;
                    int dataSize;

                    // Progress is the running byte total, e.g. 1024 then 2048, so it matches the
                    // maximum set from the content length.
                    while ((dataSize = input.read(buffer)) != -1) {
                        loadedSize += dataSize;
                        publishProgress(loadedSize);
                        output.write(buffer, 0, dataSize);
                    }
                   output.close(); 
                   
                   // Records the saved file's absolute path for this id, tagged with the category
                   // type selected when the download finishes.
                   DownloadDTO down = new DownloadDTO();  
                   down.setPath_storage(root.getAbsolutePath() + "/Anahp/Revistas/" + params[1]);
                   down.setTipo(GetTipoConsulta());
                   down.setID(params[2]);
                   elementoBO.AlterarPath(down);
       
                   retorno = params[0] + '@' + params[1] + '@' + params[2];
    			} catch (MalformedURLException e) {
    	        e.printStackTrace();
                 } catch (FileNotFoundException e1) {
                 e1.printStackTrace();
                 } catch (IOException e1) {
                 e1.printStackTrace();
                 } finally {
                	 // close the streams when complete //
                    try {
                    	if (output != null)
                                  output.close();
                    	if ( input != null) input.close();
                          } catch (final IOException e) {
                    }
                    if (connection != null)
                         connection.disconnect();
                 }
    		}
    		return retorno;
    	}
  
    	@Override
    	protected void onProgressUpdate(Integer... values) {
    		// Runs on the UI thread, so the shared dialog can be updated here.
    		downloadProgressDialog.setProgress(values[0]);
    	}
    	
    	@Override
    	protected void onPostExecute(String result) {
    		downloadProgressDialog.hide();
    		// Any result containing "Erro:" counts as a failure and is shown as is.
    		if(result.contains("Erro:"))
    		{
    			Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
    		}
    		else
    		{
	    		Toast.makeText(getApplicationContext(), "File downloaded", Toast.LENGTH_SHORT).show();
	    		 
	    		CarregaRevistas();
	        	// Splits the '@'-joined result back into URL, file name and id; the file now
	        	// exists, so AbrePDF opens it directly.
	        	AbrePDF(result.split("@")[0], result.split("@")[1], result.split("@")[2] );
    		}
    	}
     }
}
